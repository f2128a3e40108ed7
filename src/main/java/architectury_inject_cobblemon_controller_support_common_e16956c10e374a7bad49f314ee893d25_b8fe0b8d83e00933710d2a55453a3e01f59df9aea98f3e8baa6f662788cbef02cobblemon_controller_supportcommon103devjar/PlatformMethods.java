/*
 * Reports the platform name as the fixed string "neoforge", with no other logic.
 */
package architectury_inject_cobblemon_controller_support_common_e16956c10e374a7bad49f314ee893d25_b8fe0b8d83e00933710d2a55453a3e01f59df9aea98f3e8baa6f662788cbef02cobblemon_controller_supportcommon103devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
