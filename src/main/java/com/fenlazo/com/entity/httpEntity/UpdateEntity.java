/*
 * Holds a status code, a message and one nested upgrade record, in the shape of an update-check
 * reply. Its toString flattens the message and most of the upgrade fields into one string.
 */
package com.fenlazo.com.entity.httpEntity;

public class UpdateEntity {
    public String msg;
    /**
     * The inner class is not static, so each upgrade instance belongs to this outer object.
     * Because it is created here, the null check in toString only matters if the field is later
     * set to null.
     */
    public upgrade upgrade = new upgrade();
    public int status;

    public class upgrade {
        public String clientversion;
        public String signature;
        public String channel;
        public String packagename;
        public String downloadurl;
        public int version;
        public String iconurl;
        public String md5;
        public String versionname;
        public String crc32;
        public String langagestr;
        public int id;
        public String key_msg;
        public String releasenode;
    }

    @Override
    public String toString() {
        // Each value is appended after its label and an opening quote only, so it runs straight
        // into the next label. packagename, versionname and key_msg are not printed.
        StringBuilder sb = new StringBuilder();
        sb.append("msg='" + msg);
        if (upgrade != null) {
            sb.append("clientversion='" + upgrade.clientversion);
            sb.append("signature='" + upgrade.signature);
            sb.append("channel='" + upgrade.channel);
            sb.append("downloadurl='" + upgrade.downloadurl);
            sb.append("releasenode='" + upgrade.releasenode);
            sb.append("version='" + upgrade.version);
            sb.append("iconurl='" + upgrade.iconurl);
            sb.append("md5='" + upgrade.md5);
            sb.append("crc32='" + upgrade.crc32);
            sb.append("langagestr='" + upgrade.langagestr);
            sb.append("id='" + upgrade.id);
        }
        return sb.toString();
    }
}
