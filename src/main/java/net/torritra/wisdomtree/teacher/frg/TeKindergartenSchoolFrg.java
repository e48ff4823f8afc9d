/*
 * Teacher-side subclass of KindergartenSchoolFrg that adds no behavior of its own.
 */
package net.torritra.wisdomtree.teacher.frg;

import net.torritra.wisdomtree.core.frg.KindergartenSchoolFrg;

public class TeKindergartenSchoolFrg extends KindergartenSchoolFrg {
}
