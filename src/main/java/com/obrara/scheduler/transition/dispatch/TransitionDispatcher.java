/*
 * Routes a named transition to one of twelve transition objects, each created once when the
 * dispatcher is built and reused on every later call. apply compares the name against fixed
 * strings in turn and passes the region editor, frame count and indexed name unchanged to the
 * matching object's applyTransition. The dispatcher extends TransitionBase, yet it does its work
 * only by forwarding to these members.
 */
package com.obrara.scheduler.transition.dispatch;

import android.content.Context;

import com.obrara.multimedia.canvas.Region;
import com.obrara.scheduler.engine.transition.CircleTransition;
import com.obrara.scheduler.engine.transition.ScenarioCoverTransition;
import com.obrara.scheduler.engine.transition.CutTransition;
import com.obrara.scheduler.engine.transition.ScenarioEnterTransition;
import com.obrara.scheduler.engine.transition.ExtendBoxTransition;
import com.obrara.scheduler.engine.transition.FadeTransition;
import com.obrara.scheduler.engine.transition.FlashTransition;
import com.obrara.scheduler.engine.transition.GrandUnionTransition;
import com.obrara.scheduler.engine.transition.MetroTransition;
import com.obrara.scheduler.engine.transition.OverlayTransition;
import com.obrara.scheduler.engine.transition.ScenarioSpinTransition;
import com.obrara.scheduler.engine.transition.ScenarioSplitTransition;
import com.obrara.scheduler.engine.transition.TransitionBase;
import com.obrara.scheduler.model.IndexedName;

public class TransitionDispatcher extends TransitionBase {

    /**
     * One instance per transition kind; since they live as long as the dispatcher, any state one
     * keeps between applyTransition calls carries over from one call to the next.
     */
    private ScenarioSplitTransition splitTransition;
    private ScenarioCoverTransition coverTransition;
    private FadeTransition fadeTransition;
    private FlashTransition flashTransition;
    private ScenarioSpinTransition spinTransition;
    private CutTransition cutTransition;
    private OverlayTransition overlayTransition;
    private MetroTransition metroTransition;
    private CircleTransition circleTransition;
    private ExtendBoxTransition extendBoxTransition;
    private GrandUnionTransition grandUnionTransition;
    private ScenarioEnterTransition enterTransition;

    /**
     * Builds all twelve transitions eagerly; only the cover transition receives the context.
     */
    public TransitionDispatcher(Context context) {
        super();
        this.splitTransition = new ScenarioSplitTransition();
        this.coverTransition = new ScenarioCoverTransition(context);
        this.fadeTransition = new FadeTransition();
        this.flashTransition = new FlashTransition();
        this.spinTransition = new ScenarioSpinTransition();
        this.cutTransition = new CutTransition();
        this.overlayTransition = new OverlayTransition();
        this.metroTransition = new MetroTransition();
        this.circleTransition = new CircleTransition();
        this.extendBoxTransition = new ExtendBoxTransition();
        this.grandUnionTransition = new GrandUnionTransition();
        this.enterTransition = new ScenarioEnterTransition();
    }

    // Unknown transition names are ignored.
    public void apply(Region.Editor region, int frameCount, IndexedName indexedName, String transitionName) {
        // Names must match exactly, case included, and a null transitionName throws
        // NullPointerException here because equals is called on it. For example, "fade_transition"
        // takes this first branch, while "Fade_transition" matches no branch.
        if (transitionName.equals("fade_transition")) {
            // Each branch forwards the same three arguments; the dispatcher itself does nothing to
            // the region.
            fadeTransition.applyTransition(region, frameCount, indexedName);
        } else if (transitionName.equals("split_transition")) {
            splitTransition.applyTransition(region, frameCount, indexedName);
        } else if (transitionName.equals("spin_transition")) {
            spinTransition.applyTransition(region, frameCount, indexedName);
        } else if (transitionName.equals("cover_transition")) {
            coverTransition.applyTransition(region, frameCount, indexedName);
        } else if (transitionName.equals("extend_box_transition")) {
            extendBoxTransition.applyTransition(region, frameCount, indexedName);
        } else if (transitionName.equals("grand_union_transition")) {
            grandUnionTransition.applyTransition(region, frameCount, indexedName);
        } else if (transitionName.equals("flash_transition")) {
            flashTransition.applyTransition(region, frameCount, indexedName);
        } else if (transitionName.equals("cut")) {
            // Reached by the bare name "cut", the only key without the "_transition" suffix the
            // others share.
            cutTransition.applyTransition(region, frameCount, indexedName);
        } else if (transitionName.equals("overlay_transition")) {
            overlayTransition.applyTransition(region, frameCount, indexedName);
        } else if (transitionName.equals("metro_transition")) {
            metroTransition.applyTransition(region, frameCount, indexedName);
        } else if (transitionName.equals("circle_transition")) {
            circleTransition.applyTransition(region, frameCount, indexedName);
        } else if (transitionName.equals("enter_transition")) {
            // Because every key is distinct, at most one branch runs per call, and the order of
            // the checks only changes how many comparisons are made before a match.
            enterTransition.applyTransition(region, frameCount, indexedName);
        }
    }
}
