// Stand-in for org.kymjs.kjframe.ui.BindView (KJFrameForAndroid): field annotation read by KJActivity/KJFragment.
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field gets the view with this id from the root view; click = true also makes the
 * activity or fragment the view's click listener (onClick → widgetClick).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    int id();

    boolean click() default false;
}
