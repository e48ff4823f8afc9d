/*
 * Response for the ventilation device list: each Machine holds one device's identity, installation
 * details, latest air readings and running mode. The detail screen shows the first returned
 * machine.
 */
package net.torritra.wisdomtree.teacher.ventilationsystem.bean;

import java.io.Serializable;
import java.util.List;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class VentilationListResult extends BaseResultV2 {
    public List<Machine> data;

    /**
     * Serializable so a Machine can travel in fragment arguments; the detail screen reads it back
     * under the key "machine".
     */
    public static class Machine implements Serializable {
        public String alias;
        public int classId;
        public String className;
        public String name;
        public String installPosition;
        public String modelName;
        public String speedName;
        public String aqiLevelName;
        /**
         * The detail screen formats these readings through formatValue, where -999 shows as "-".
         */
        public int pm25;
        public double temperature;
        public double humidity;
        public double carbonDioxide;
        public boolean online;
        public String updateTime;
        public String expDate;
        public int model;
        public int speed;
        public String supplierName;
        public String lastLoginTime;
        public String bindTime;
        /**
         * The detail screen shows readings only when online is true and status equals 1.
         */
        public int status;
    }
}
