// Stand-in for the ReYun SDK's settings class (com.reyun.common.ReYunConst), which no registry serves.
package com.reyun.common;

public class ReYunConst {
    public static boolean DebugMode = false;
}
