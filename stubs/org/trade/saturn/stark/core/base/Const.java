// Stand-in for the ad mediation SDK (no registry serves it): its log tag helper.
package org.trade.saturn.stark.core.base;

public class Const {
    public static String getTag(Class<?> cls) {
        return "Stark." + cls.getSimpleName();
    }
}
