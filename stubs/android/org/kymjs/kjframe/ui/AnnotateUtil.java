// Stand-in helper for org.kymjs.kjframe (KJFrameForAndroid): binds @BindView fields for KJActivity and KJFragment.
package org.kymjs.kjframe.ui;

import android.view.View;

import java.lang.reflect.Field;

public class AnnotateUtil {

    /**
     * Fills every @BindView field of target's class and its superclasses below stopAt with the
     * view of that id found under root.
     */
    public static void initBindView(Object target, View root, Class<?> stopAt) {
        for (Class<?> c = target.getClass(); c != null && c != stopAt; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView == null) {
                    continue;
                }
                View view = root.findViewById(bindView.id());
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (Exception e) {
                    throw new RuntimeException("@BindView " + c.getName() + "." + field.getName(), e);
                }
                if (bindView.click() && view != null) {
                    view.setOnClickListener((View.OnClickListener) target);
                }
            }
        }
    }
}
