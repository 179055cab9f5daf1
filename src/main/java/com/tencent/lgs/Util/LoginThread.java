/*
 * An empty Thread subclass, so starting it runs Thread's default run method.
 */
package com.tencent.lgs.Util;

public class LoginThread extends Thread{
}
