/*
 * Reports whether a game role update succeeded, with a message on failure.
 */
package cn.tellevel.qysdk.listener;

public interface GameRoleListener {
    void onFailed(String msg);

    void onSuccess();
}
