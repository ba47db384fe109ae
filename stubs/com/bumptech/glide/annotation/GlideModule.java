/* Stand-in for Glide's @GlideModule annotation (com.bumptech.glide.annotation), written for this app: marks the app's
 * AppGlideModule; glideName is the name of the app's generated entry class (GlideApp). */
package com.bumptech.glide.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface GlideModule {
    String glideName() default "GlideApp";
}
