/*
 * Around closure that carries HintContactsDialog's onCreateView arguments to the fragment aspect.
 * When the aspect calls run, it ignores its own arguments and invokes
 * HintContactsDialog.createView with the stored state.
 */
package net.torritra.wisdomtree.teacher.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HintContactsDialogClosure extends AroundClosure {
    public HintContactsDialogClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Slots 0 to 4 must hold dialog, inflater, container, saved state and join point, which is
        // the order HintContactsDialog.onCreateView packs them in.
        return HintContactsDialog.createView((HintContactsDialog) state[0],
                (LayoutInflater) state[1], (ViewGroup) state[2],
                (Bundle) state[3], (JoinPoint) state[4]);
    }
}
