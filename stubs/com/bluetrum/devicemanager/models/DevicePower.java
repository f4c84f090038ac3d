/* Stand-in for the Bluetrum devicemanager SDK (not served): DevicePower, the battery of both sides and the case. */
package com.bluetrum.devicemanager.models;

public class DevicePower {
    private final Power leftSidePower;
    private final Power rightSidePower;
    private final Power casePower;

    public DevicePower(Power left, Power right, Power casePower) {
        this.leftSidePower = left;
        this.rightSidePower = right;
        this.casePower = casePower;
    }

    public Power getLeftSidePower() {
        return leftSidePower;
    }

    public Power getRightSidePower() {
        return rightSidePower;
    }

    public Power getCasePower() {
        return casePower;
    }

    /** One battery: level in percent and whether it charges. */
    public static class Power {
        private final int powerLevel;
        private final boolean charging;

        public Power(int powerLevel, boolean charging) {
            this.powerLevel = powerLevel;
            this.charging = charging;
        }

        public int getPowerLevel() {
            return powerLevel;
        }

        public boolean isCharging() {
            return charging;
        }
    }
}
