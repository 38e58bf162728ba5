// Stand-in for Sensors Data's analytics SDK (com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented):
// the mark the SDK's build plugin leaves on the methods it instrumented; it means nothing at run time.
package com.sensorsdata.analytics.android.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface SensorsDataInstrumented {
}
