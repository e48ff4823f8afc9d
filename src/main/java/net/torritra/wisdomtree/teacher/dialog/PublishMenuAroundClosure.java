/*
 * Packs the arguments of a PublishMenuInTeacherDialog.createView call so an around advice can run
 * the call later.
 */
package net.torritra.wisdomtree.teacher.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PublishMenuAroundClosure extends AroundClosure {
    public PublishMenuAroundClosure(Object[] args) {
        super(args);
    }

    /**
     * Ignores args and reads the inherited state array, which must hold the dialog, inflater,
     * container, bundle and join point at indices 0–4.
     */
    @Override
    public Object run(Object[] args) {
        return PublishMenuInTeacherDialog.createView((PublishMenuInTeacherDialog) state[0],
                (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3],
                (JoinPoint) state[4]);
    }
}
