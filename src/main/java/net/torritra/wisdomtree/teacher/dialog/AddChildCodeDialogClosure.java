/*
 * Around closure through which the analytics fragment aspect runs AddChildCodeDialog's
 * view-building body. The constructor keeps the packed state array, and run ignores its own
 * arguments.
 */
package net.torritra.wisdomtree.teacher.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddChildCodeDialogClosure extends AroundClosure {
    public AddChildCodeDialogClosure(Object [] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The state slots are cast in the fixed order dialog, inflater, container, saved state,
        // join point. An array packed in another order fails here with a ClassCastException.
        return AddChildCodeDialog.createView((AddChildCodeDialog) state[0],
                (LayoutInflater) state[1], (ViewGroup) state[2],
                (Bundle) state[3], (JoinPoint) state[4]);
    }
}
