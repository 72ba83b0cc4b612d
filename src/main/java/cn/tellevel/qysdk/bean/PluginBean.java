/*
 * Describes one plugin entry; every field starts as "" rather than null, so getters return ""
 * until set. The setters accept null, which then replaces that default.
 */
package cn.tellevel.qysdk.bean;

public class PluginBean {
    private String plugin_name = "";
    private String lifecycle_c_name = "";
    private String sdk_c_name = "";
    private String version = "";
    private String description = "";
    /**
     * Free text with no parsing here; IQYActivityAdapter.init receives an expand string that its
     * doc describes as the plugin entry's expand JSON.
     */
    private String expand = "";

    public String getPlugin_name() {
        return plugin_name;
    }

    public void setPlugin_name(String plugin_name) {
        this.plugin_name = plugin_name;
    }

    public String getLifecycle_c_name() {
        return lifecycle_c_name;
    }

    public void setLifecycle_c_name(String lifecycle_c_name) {
        this.lifecycle_c_name = lifecycle_c_name;
    }

    public String getSdk_c_name() {
        return sdk_c_name;
    }

    public void setSdk_c_name(String sdk_c_name) {
        this.sdk_c_name = sdk_c_name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }
}
