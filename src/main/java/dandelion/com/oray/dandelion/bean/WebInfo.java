/*
 * Plain holder for a version string, an update time and a nested set of module strings, with
 * getters and setters and no other logic.
 */
package dandelion.com.oray.dandelion.bean;

public class WebInfo {

    /**
     * Stays null until setModules is called, so callers must check it before reading module
     * entries.
     */
    private ModulesBean modules;
    private String updateTime;
    private String version;

    public ModulesBean getModules() {
        return modules;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVersion() {
        return version;
    }

    public void setModules(ModulesBean modules) {
        this.modules = modules;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Holds five independent string entries. Each is null until its own setter is called, and
     * nothing here checks the values.
     */
    public static class ModulesBean {

        private String about;
        private String bypass;
        private String pgymgr;
        private String share;
        private String strategy;

        public String getAbout() {
            return about;
        }

        public String getBypass() {
            return bypass;
        }

        public String getPgymgr() {
            return pgymgr;
        }

        public String getShare() {
            return share;
        }

        public String getStrategy() {
            return strategy;
        }

        public void setAbout(String about) {
            this.about = about;
        }

        public void setBypass(String bypass) {
            this.bypass = bypass;
        }

        public void setPgymgr(String pgymgr) {
            this.pgymgr = pgymgr;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public void setStrategy(String strategy) {
            this.strategy = strategy;
        }
    }
}
