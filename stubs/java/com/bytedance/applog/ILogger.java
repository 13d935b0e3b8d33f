// Stand-in for the ByteDance AppLog SDK's logger callback (not served by any registry).
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
