package FenvaDor;

public class DriverInfo {
    /**
     * Lower-case name of the driver.
     */
    public static String driverName = "Redshift".toLowerCase();
}
