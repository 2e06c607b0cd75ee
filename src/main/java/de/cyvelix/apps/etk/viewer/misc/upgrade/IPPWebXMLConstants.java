/*
 * Holds the DetectionTypes enum, which maps the display strings "None", "System properties" and
 * "Hostname" to constants.
 */
package de.cyvelix.apps.etk.viewer.misc.upgrade;

public interface IPPWebXMLConstants {

    enum DetectionTypes {
        NONE("None"),
        SYSTEM_PROPERTIES("System properties"),
        HOSTNAME("Hostname");

        private String type;

        DetectionTypes(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * The match is exact and case-sensitive, so any other string, such as "hostname", gives
         * NONE.
         */
        public static DetectionTypes ofType(String type) {
            if (type.equals(HOSTNAME.getType())) {
                return HOSTNAME;
            } else if (type.equals(SYSTEM_PROPERTIES.getType())) {
                return SYSTEM_PROPERTIES;
            }
            return NONE;
        }
    }

}
