/*
 * Base of the SDK's dialogs. It sets a layout found by name, finds views by their id names, and
 * registers itself as the click listener of the buttons that subclasses bind. Each subclass then
 * implements onClick and tells its buttons apart with is().
 */
package com.galneza.wight;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galneza.utils.ResourceUtils;

import android.app.Dialog;

/**
 * Frame of the SDK dialogs: the layout and the views are looked up by name, and each button given
 * to bind() shows its label and reaches onClick.
 */
abstract class BaseDialog extends Dialog implements View.OnClickListener {

    BaseDialog(Context context, String layout) {
        this(context, 0, layout);
    }

    /**
     * A theme of 0 takes the SDK's dialog style Sj_MyDialog.
     */
    BaseDialog(Context context, int theme, String layout) {
        super(context, theme != 0 ? theme : ResourceUtils.getIdentifier(context, "Sj_MyDialog", "style"));
        // The content view is set in the constructor, so subclasses can look up views right after
        // calling super().
        setContentView(ResourceUtils.getIdentifier(context, layout, "layout"));
    }

    final <T extends View> T view(String id) {
        // The id is resolved by name on every call, and the result is cast to whatever view type
        // the caller assigns it to.
        return findViewById(ResourceUtils.getId(getContext(), id));
    }

    final boolean is(View view, String id) {
        return view.getId() == ResourceUtils.getId(getContext(), id);
    }

    final TextView text(String id, CharSequence text) {
        TextView view = view(id);
        view.setText(text);
        // A null text hides the view, so optional parts such as a missing title take no space.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * Routes the clicks of the view to onClick, keeping the label the layout gives it.
     */
    final View bind(String id) {
        View view = view(id);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Shows the button with its label and routes its clicks to onClick; a null label hides it.
     */
    final View bind(String id, CharSequence label) {
        View view = bind(id);
        view.setVisibility(label == null ? View.GONE : View.VISIBLE);
        // Labels are set only on TextView buttons (Button included); other views are just shown or
        // hidden.
        if (label != null && view instanceof TextView) {
            ((TextView) view).setText(label);
        }
        return view;
    }
}
