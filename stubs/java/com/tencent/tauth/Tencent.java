// Stand-in for the Tencent QQ sign-in SDK (not served by any registry): only the type is referenced.
package com.tencent.tauth;

/**
 * Empty in this stub, unlike the SDK's Tencent, which offers createInstance and login.
 */
public class Tencent {
}
