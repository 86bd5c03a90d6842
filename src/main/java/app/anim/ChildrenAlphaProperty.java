/*
 * Animatable property that sets one alpha value on every current child of a ViewGroup. It keeps
 * the value in a view tag so that get can report it back, which animators need for a start value.
 */
package app.anim;

import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.R$id;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final Property<ViewGroup, Float> CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    @Override
    @NonNull
    public Float get(@NonNull ViewGroup object) {
        // Returns 1.0, fully opaque, when set has never stored a value on this group.
        Float value = (Float) object.getTag(R$id.A);
        return value != null ? value : Float.valueOf(1.0f);
    }

    @Override
    public void set(@NonNull ViewGroup object, @NonNull Float value) {
        float alpha = value.floatValue();
        object.setTag(R$id.A, Float.valueOf(alpha));
        int childrenCount = object.getChildCount();
        // Only children present at the time of the call are updated.
        for (int i = 0; i < childrenCount; i++) {
            View child = object.getChildAt(i);
            child.setAlpha(alpha);
        }
    }
}
