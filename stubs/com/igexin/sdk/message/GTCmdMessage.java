// Stand-in for the Getui push SDK (com.igexin.sdk.message.GTCmdMessage): a push callback's message; the
// app reads none of its fields.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
