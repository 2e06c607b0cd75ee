/*
 * Builds the full stylesheet for a text field component by pushing rule objects into the supplied
 * CssCreator: base rules for the floating label, line ripple and notched outline, then the field
 * itself with its filled, outlined, textarea and full-width variants, icon and affix spacing,
 * focus, invalid and disabled states, then animation keyframes and placeholder rules. Nothing is
 * returned; every rule goes into the caller's css accumulator, which is the only shared state.
 * Many selectors have a mirrored [dir=rtl] twin, and several state rules depend on CSS specificity
 * or on which of two equal rules comes later, so the sequence of addStyle calls is part of the
 * behaviour and should be preserved when editing.
 */
package de.cyvelix.framework.modules.gui.responsive.components.text2;

import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssCreator;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssKeyframe;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssKeyframes;
import de.cyvelix.framework.modules.gui.output.j2ee.csscreator.CssStyle;
import de.cyvelix.framework.modules.gui.output.j2ee.jscreator.JavascriptCreator;

/**
 * Holds only a static method and no fields, so it is used without creating an instance; with no
 * access modifier it is visible only inside its package.
 */
class TextFieldStyles {

  /**
   * Adds every rule in one straight sequence with no branching or input-dependent values, so each
   * call produces the same rules. css must be non-null because the first statement calls into it.
   */
  static void getCssAndJavascript(CssCreator css, JavascriptCreator js) {
    // Base floating label. Each typography property comes as a pair: a literal, then a var() of a
    // theme custom property with that same literal as fallback, so the var() call must stay second
    // to take effect wherever custom properties work. transition is given three times with the
    // same 150ms curve, naming -webkit-transform, transform, or both; in CSS the last form a
    // browser can parse wins, so the fullest list stays last. transform-origin left top keeps the
    // label pinned at its start corner when it is scaled down after floating.
    css.addStyle(new CssStyle(".mdc-floating-label").addProperty("-moz-osx-font-smoothing", "grayscale").addProperty("-webkit-font-smoothing", "antialiased").addProperty("font-family", "Roboto,sans-serif").addProperty("font-family", "var(--mdc-typography-subtitle1-font-family,var(--mdc-typography-font-family,Roboto,sans-serif))").addProperty("font-size", "1rem").addProperty("font-size", "var(--mdc-typography-subtitle1-font-size,1rem)").addProperty("font-weight", "400").addProperty("font-weight", "var(--mdc-typography-subtitle1-font-weight,400)").addProperty("letter-spacing", "0.009375em").addProperty("letter-spacing", "var(--mdc-typography-subtitle1-letter-spacing,0.009375em)").addProperty("text-decoration", "inherit").addProperty("-webkit-text-decoration", "var(--mdc-typography-subtitle1-text-decoration,inherit)").addProperty("text-decoration", "var(--mdc-typography-subtitle1-text-decoration,inherit)").addProperty("text-transform", "inherit").addProperty("text-transform", "var(--mdc-typography-subtitle1-text-transform,inherit)").addProperty("position", "absolute").addProperty("left", "0").addProperty("-webkit-transform-origin", "left top").addProperty("transform-origin", "left top").addProperty("line-height", "1.15rem").addProperty("text-align", "left").addProperty("text-overflow", "ellipsis").addProperty("white-space", "nowrap").addProperty("cursor", "text").addProperty("overflow", "hidden").addProperty("will-change", "transform").addProperty("transition", "color 150ms cubic-bezier(0.4,0,0.2,1),-webkit-transform 150ms cubic-bezier(0.4,0,0.2,1)").addProperty("transition", "transform 150ms cubic-bezier(0.4,0,0.2,1),color 150ms cubic-bezier(0.4,0,0.2,1)").addProperty("transition", "transform 150ms cubic-bezier(0.4,0,0.2,1),color 150ms cubic-bezier(0.4,0,0.2,1),-webkit-transform 150ms cubic-bezier(0.4,0,0.2,1)"));
    // Mirror of the anchoring for right-to-left text. The selector matches either a dir=rtl
    // ancestor or a dir attribute on the label itself, and moves the anchor, the transform origin
    // and the text alignment to the right so the 0.75 scale of the floated state shrinks the label
    // towards the right edge instead.
    css.addStyle(new CssStyle("[dir=rtl] .mdc-floating-label,.mdc-floating-label[dir=rtl]").addProperty("right", "0").addProperty("left", "auto").addProperty("-webkit-transform-origin", "right top").addProperty("transform-origin", "right top").addProperty("text-align", "right"));
    // Once floated the label is no longer over the typing area, so the text cursor set by the base
    // rule is reset to auto here.
    css.addStyle(new CssStyle(".mdc-floating-label--float-above").addProperty("cursor", "auto"));
    // Required marker: an asterisk generated after the label text, separated by 1px on the start
    // side; the next rule swaps the margins for right-to-left so the gap stays between text and
    // asterisk.
    css.addStyle(new CssStyle(".mdc-floating-label--required::after").addProperty("margin-left", "1px").addProperty("margin-right", "0px").addProperty("content", "\"*\""));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-floating-label--required::after,.mdc-floating-label--required[dir=rtl]::after").addProperty("margin-left", "0").addProperty("margin-right", "1px"));
    // Floated position: up by 106% of the label's own height and scaled to 0.75. With only one
    // class this rule is outranked by the two-class .mdc-text-field .mdc-floating-label rule
    // further down, which is why the filled and outlined variants repeat a float-above transform
    // with more specific selectors.
    css.addStyle(new CssStyle(".mdc-floating-label--float-above").addProperty("-webkit-transform", "translateY(-106%) scale(0.75)").addProperty("transform", "translateY(-106%) scale(0.75)"));
    // Shake plays one 250ms run of a keyframe set registered near the end of this method; its
    // frames reuse the translateY(-106%) scale(0.75) floated transform and only vary X, so the
    // label wiggles in place while floated.
    css.addStyle(new CssStyle(".mdc-floating-label--shake").addProperty("-webkit-animation", "mdc-floating-label-shake-float-above-standard 250ms 1").addProperty("animation", "mdc-floating-label-shake-float-above-standard 250ms 1"));
    // Both line-ripple pseudo-elements span the full width along the bottom edge. content "" is
    // required for ::before and ::after to be generated at all; without it neither underline would
    // render.
    css.addStyle(new CssStyle(".mdc-line-ripple::before,.mdc-line-ripple::after").addProperty("position", "absolute").addProperty("bottom", "0").addProperty("left", "0").addProperty("width", "100%").addProperty("border-bottom-style", "solid").addProperty("content", "\"\""));
    // The resting underline: a 1px line at z-index 1, below the active line.
    css.addStyle(new CssStyle(".mdc-line-ripple::before").addProperty("border-bottom-width", "1px").addProperty("z-index", "1"));
    // The active underline starts collapsed to zero width (scaleX(0)) and transparent, is 2px
    // thick and sits at z-index 2 so that when shown it covers the 1px line beneath.
    css.addStyle(new CssStyle(".mdc-line-ripple::after").addProperty("-webkit-transform", "scaleX(0)").addProperty("transform", "scaleX(0)").addProperty("border-bottom-width", "2px").addProperty("opacity", "0").addProperty("z-index", "2"));
    // A second rule with the same selector, adding only the 180ms transitions on transform and
    // opacity; because of them, toggling the active class animates the 2px line from scaleX(0) out
    // to full width rather than switching instantly. The three transition values follow the same
    // last-parsable-wins order as the label.
    css.addStyle(new CssStyle(".mdc-line-ripple::after").addProperty("transition", "opacity 180ms cubic-bezier(0.4,0,0.2,1),-webkit-transform 180ms cubic-bezier(0.4,0,0.2,1)").addProperty("transition", "transform 180ms cubic-bezier(0.4,0,0.2,1),opacity 180ms cubic-bezier(0.4,0,0.2,1)").addProperty("transition", "transform 180ms cubic-bezier(0.4,0,0.2,1),opacity 180ms cubic-bezier(0.4,0,0.2,1),-webkit-transform 180ms cubic-bezier(0.4,0,0.2,1)"));
    // Active state: full width and opaque, reached through the 180ms transition above.
    css.addStyle(new CssStyle(".mdc-line-ripple--active::after").addProperty("-webkit-transform", "scaleX(1)").addProperty("transform", "scaleX(1)").addProperty("opacity", "1"));
    // Deactivating sets only opacity, so the 2px line fades out over the 180ms opacity transition.
    css.addStyle(new CssStyle(".mdc-line-ripple--deactivating::after").addProperty("opacity", "0"));
    // The outline overlays the whole field as an absolutely positioned flex row of three segments
    // (leading, notch, trailing). pointer-events none lets clicks fall through to the input
    // beneath it.
    css.addStyle(new CssStyle(".mdc-notched-outline").addProperty("display", "flex").addProperty("position", "absolute").addProperty("top", "0").addProperty("right", "0").addProperty("left", "0").addProperty("box-sizing", "border-box").addProperty("width", "100%").addProperty("max-width", "100%").addProperty("height", "100%").addProperty("text-align", "left").addProperty("pointer-events", "none"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-notched-outline,.mdc-notched-outline[dir=rtl]").addProperty("text-align", "right"));
    // Every segment draws its own top and bottom border and ignores pointer events; the side
    // borders are assigned per segment below so the three pieces join into one rectangle.
    css.addStyle(new CssStyle(".mdc-notched-outline__leading,.mdc-notched-outline__notch,.mdc-notched-outline__trailing").addProperty("box-sizing", "border-box").addProperty("height", "100%").addProperty("border-top", "1px solid").addProperty("border-bottom", "1px solid").addProperty("pointer-events", "none"));
    // The leading segment is a fixed 12px with only a start-side border; the trailing segment
    // below takes the end-side border and flex-grow 1 so it fills whatever width the notch leaves.
    // Both have right-to-left twins that swap the border sides.
    css.addStyle(new CssStyle(".mdc-notched-outline__leading").addProperty("border-left", "1px solid").addProperty("border-right", "none").addProperty("width", "12px"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-notched-outline__leading,.mdc-notched-outline__leading[dir=rtl]").addProperty("border-left", "none").addProperty("border-right", "1px solid"));
    css.addStyle(new CssStyle(".mdc-notched-outline__trailing").addProperty("border-left", "none").addProperty("border-right", "1px solid").addProperty("flex-grow", "1"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-notched-outline__trailing,.mdc-notched-outline__trailing[dir=rtl]").addProperty("border-left", "1px solid").addProperty("border-right", "none"));
    // The notch sizes itself to its content, the label, but never exceeds the outline minus 12px
    // on each side; for a 300px outline, calc(100% - 12px*2) caps it at 276px.
    css.addStyle(new CssStyle(".mdc-notched-outline__notch").addProperty("flex", "0 0 auto").addProperty("width", "auto").addProperty("max-width", "calc(100% - 12px*2)"));
    // Inside the outline the label leaves absolute positioning and becomes a relative inline-block
    // in the notch, so the notch's auto width follows the label's width.
    css.addStyle(new CssStyle(".mdc-notched-outline .mdc-floating-label").addProperty("display", "inline-block").addProperty("position", "relative").addProperty("max-width", "100%"));
    // A floated label inside the outline is clipped rather than given an ellipsis.
    css.addStyle(new CssStyle(".mdc-notched-outline .mdc-floating-label--float-above").addProperty("text-overflow", "clip"));
    // The floated label is drawn at scale 0.75, so a layout max-width of 100%/0.75 appears as 100%
    // once scaled. In a 240px notch the limit is 320px, which renders as at most 240px.
    css.addStyle(new CssStyle(".mdc-notched-outline--upgraded .mdc-floating-label--float-above").addProperty("max-width", "calc(100%/0.75)"));
    // When notched, the notch's top border is removed to open the gap the floated label sits in,
    // with 8px padding on its end side; the next rule moves that padding to the left for
    // right-to-left.
    css.addStyle(new CssStyle(".mdc-notched-outline--notched .mdc-notched-outline__notch").addProperty("padding-left", "0").addProperty("padding-right", "8px").addProperty("border-top", "none"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-notched-outline--notched .mdc-notched-outline__notch,.mdc-notched-outline--notched .mdc-notched-outline__notch[dir=rtl]").addProperty("padding-left", "8px").addProperty("padding-right", "0"));
    // With no label there is nothing to leave room for, so the notch padding is removed.
    css.addStyle(new CssStyle(".mdc-notched-outline--no-label .mdc-notched-outline__notch").addProperty("padding", "0"));
    // Gives every ripple custom property a neutral default on the field itself (no size, no
    // offset, scale 1), so the var() lookups in the ripple rules and keyframes resolve to harmless
    // values until the properties are set on the element. The tap highlight colour is made fully
    // transparent.
    css.addStyle(new CssStyle(".mdc-text-field--filled").addProperty("--mdc-ripple-fg-size", "0").addProperty("--mdc-ripple-left", "0").addProperty("--mdc-ripple-top", "0").addProperty("--mdc-ripple-fg-scale", "1").addProperty("--mdc-ripple-fg-translate-end", "0").addProperty("--mdc-ripple-fg-translate-start", "0").addProperty("-webkit-tap-highlight-color", "rgba(0,0,0,0)"));
    // Both ripple layers start as invisible circles that ignore pointer events; content "" is what
    // makes the pseudo-elements exist.
    css.addStyle(new CssStyle(".mdc-text-field--filled .mdc-text-field__ripple::before,.mdc-text-field--filled .mdc-text-field__ripple::after").addProperty("position", "absolute").addProperty("border-radius", "50%").addProperty("opacity", "0").addProperty("pointer-events", "none").addProperty("content", "\"\""));
    // ::before is the hover and focus wash: its opacity and colour change within 15ms, and it sits
    // at z-index 1.
    css.addStyle(new CssStyle(".mdc-text-field--filled .mdc-text-field__ripple::before").addProperty("transition", "opacity 15ms linear,background-color 15ms linear").addProperty("z-index", "1"));
    // Once upgraded, the wash is scaled by --mdc-ripple-fg-scale, which falls back to 1 when the
    // property is not defined.
    css.addStyle(new CssStyle(".mdc-text-field--filled.mdc-ripple-upgraded .mdc-text-field__ripple::before").addProperty("-webkit-transform", "scale(var(--mdc-ripple-fg-scale,1))").addProperty("transform", "scale(var(--mdc-ripple-fg-scale,1))"));
    // The upgraded foreground ripple starts at the top-left with scale(0) around its centre, so it
    // is not visible until an activation animation scales it up.
    css.addStyle(new CssStyle(".mdc-text-field--filled.mdc-ripple-upgraded .mdc-text-field__ripple::after").addProperty("top", "0").addProperty("left", "0").addProperty("-webkit-transform", "scale(0)").addProperty("transform", "scale(0)").addProperty("-webkit-transform-origin", "center center").addProperty("transform-origin", "center center"));
    // For unbounded ripples the start position comes from --mdc-ripple-top and --mdc-ripple-left
    // instead of 0,0; these are the properties given 0 defaults on the field.
    css.addStyle(new CssStyle(".mdc-text-field--filled.mdc-ripple-upgraded--unbounded .mdc-text-field__ripple::after").addProperty("top", "var(--mdc-ripple-top,0)").addProperty("left", "var(--mdc-ripple-left,0)"));
    // Foreground activation runs two keyframe animations together: radius-in over 225ms and
    // opacity-in over 75ms. Both use forwards fill, so the end scale and opacity remain after they
    // finish.
    css.addStyle(new CssStyle(".mdc-text-field--filled.mdc-ripple-upgraded--foreground-activation .mdc-text-field__ripple::after").addProperty("-webkit-animation", "mdc-ripple-fg-radius-in 225ms forwards,mdc-ripple-fg-opacity-in 75ms forwards").addProperty("animation", "mdc-ripple-fg-radius-in 225ms forwards,mdc-ripple-fg-opacity-in 75ms forwards"));
    // Deactivation fades the ripple over 150ms while pinning its transform to the end translation
    // and scale, so it fades while still expanded instead of snapping back to the scale(0) of the
    // upgraded rule.
    css.addStyle(new CssStyle(".mdc-text-field--filled.mdc-ripple-upgraded--foreground-deactivation .mdc-text-field__ripple::after").addProperty("-webkit-animation", "mdc-ripple-fg-opacity-out 150ms").addProperty("animation", "mdc-ripple-fg-opacity-out 150ms").addProperty("-webkit-transform", "translate(var(--mdc-ripple-fg-translate-end,0)) scale(var(--mdc-ripple-fg-scale,1))").addProperty("transform", "translate(var(--mdc-ripple-fg-translate-end,0)) scale(var(--mdc-ripple-fg-scale,1))"));
    // Both layers are made twice the field's size and offset by calc(50% - 100%), that is -50%,
    // which centres them on the field: in a 200x56 field each layer is 400x112 starting at
    // (-100,-28), so the circle covers the field's corners. The upgraded rule below replaces width
    // and height for ::after with a more specific selector.
    css.addStyle(new CssStyle(".mdc-text-field--filled .mdc-text-field__ripple::before,.mdc-text-field--filled .mdc-text-field__ripple::after").addProperty("top", "calc(50% - 100%)").addProperty("left", "calc(50% - 100%)").addProperty("width", "200%").addProperty("height", "200%"));
    // Two classes on the field outrank the 200% rule above, so an upgraded ::after takes its size
    // from --mdc-ripple-fg-size, or 100% when that property is undefined.
    css.addStyle(new CssStyle(".mdc-text-field--filled.mdc-ripple-upgraded .mdc-text-field__ripple::after").addProperty("width", "var(--mdc-ripple-fg-size,100%)").addProperty("height", "var(--mdc-ripple-fg-size,100%)"));
    // The ripple host fills the field and ignores pointer events so it never blocks the input.
    css.addStyle(new CssStyle(".mdc-text-field__ripple").addProperty("position", "absolute").addProperty("top", "0").addProperty("left", "0").addProperty("width", "100%").addProperty("height", "100%").addProperty("pointer-events", "none"));
    // Base field: top corners rounded by 4px, bottom corners square, 16px padding on each side.
    // inline-flex with baseline alignment lines children up on their text baselines; position
    // relative anchors the absolutely positioned label, ripple and outline; overflow hidden clips
    // the oversized ripple circles.
    css.addStyle(new CssStyle(".mdc-text-field").addProperty("border-top-left-radius", "4px").addProperty("border-top-right-radius", "4px").addProperty("border-bottom-right-radius", "0").addProperty("border-bottom-left-radius", "0").addProperty("padding", "0 16px").addProperty("display", "inline-flex").addProperty("align-items", "baseline").addProperty("position", "relative").addProperty("box-sizing", "border-box").addProperty("overflow", "hidden").addProperty("will-change", "opacity,transform,color"));
    // Enabled colours are all written with :not(.mdc-text-field--disabled) so they never match a
    // disabled field; the disabled colour rules further down then apply without having to outrank
    // them.
    css.addStyle(new CssStyle(".mdc-text-field:not(.mdc-text-field--disabled) .mdc-floating-label").addProperty("color", "rgba(22,22,255,0.6)"));
    css.addStyle(new CssStyle(".mdc-text-field:not(.mdc-text-field--disabled) .mdc-text-field__input").addProperty("color", "rgba(122,0,0,0.87)"));
    // Caret colour follows the theme primary property, with the literal first and the var() second
    // so the var() wins where supported.
    css.addStyle(new CssStyle(".mdc-text-field .mdc-text-field__input").addProperty("caret-color", "#6200ee").addProperty("caret-color", "var(--mdc-theme-primary,#6200ee)"));
    // The helper line is matched with the adjacent-sibling combinator, so it must be the element
    // directly after the field for these colours to apply.
    css.addStyle(new CssStyle(".mdc-text-field:not(.mdc-text-field--disabled)+.mdc-text-field-helper-line .mdc-text-field-helper-text").addProperty("color", "rgba(0,0,0,0.6)"));
    // The counter may live inside the field or in the helper line after it; both placements get
    // the same enabled colour.
    css.addStyle(new CssStyle(".mdc-text-field:not(.mdc-text-field--disabled) .mdc-text-field-character-counter,.mdc-text-field:not(.mdc-text-field--disabled)+.mdc-text-field-helper-line .mdc-text-field-character-counter").addProperty("color", "rgba(0,0,0,0.6)"));
    css.addStyle(new CssStyle(".mdc-text-field:not(.mdc-text-field--disabled) .mdc-text-field__icon--leading").addProperty("color", "rgba(0,0,0,0.54)"));
    css.addStyle(new CssStyle(".mdc-text-field:not(.mdc-text-field--disabled) .mdc-text-field__icon--trailing").addProperty("color", "rgba(0,0,0,0.54)"));
    css.addStyle(new CssStyle(".mdc-text-field:not(.mdc-text-field--disabled) .mdc-text-field__affix--prefix").addProperty("color", "rgba(0,0,0,0.6)"));
    css.addStyle(new CssStyle(".mdc-text-field:not(.mdc-text-field--disabled) .mdc-text-field__affix--suffix").addProperty("color", "rgba(0,0,0,0.6)"));
    // Centres the label vertically: top 50% puts its top edge at the field's midpoint and
    // translateY(-50%) lifts it by half its own height, so in a 56px field a 20px label spans 18px
    // to 38px. This two-class rule outranks the one-class float-above transform, which is why
    // floated transforms are repeated per variant.
    css.addStyle(new CssStyle(".mdc-text-field .mdc-floating-label").addProperty("top", "50%").addProperty("-webkit-transform", "translateY(-50%)").addProperty("transform", "translateY(-50%)").addProperty("pointer-events", "none"));
    // With a leading icon the start padding is dropped because the icon itself carries a 16px
    // start margin; the next rule mirrors this for right-to-left.
    css.addStyle(new CssStyle(".mdc-text-field.mdc-text-field--with-leading-icon").addProperty("padding-left", "0").addProperty("padding-right", "16px"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field.mdc-text-field--with-leading-icon,.mdc-text-field.mdc-text-field--with-leading-icon[dir=rtl]").addProperty("padding-left", "16px").addProperty("padding-right", "0"));
    // With a trailing icon the end padding is dropped because the icon carries 12px margins on
    // both sides.
    css.addStyle(new CssStyle(".mdc-text-field.mdc-text-field--with-trailing-icon").addProperty("padding-left", "16px").addProperty("padding-right", "0"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field.mdc-text-field--with-trailing-icon,.mdc-text-field.mdc-text-field--with-trailing-icon[dir=rtl]").addProperty("padding-left", "0").addProperty("padding-right", "16px"));
    // With both icons, padding is zero on both sides. A right-to-left twin is needed because the
    // right-to-left single-icon rules above (attribute plus two classes) tie with this three-class
    // selector, while the twin, with one more part, outranks them.
    css.addStyle(new CssStyle(".mdc-text-field.mdc-text-field--with-leading-icon.mdc-text-field--with-trailing-icon").addProperty("padding-left", "0").addProperty("padding-right", "0"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field.mdc-text-field--with-leading-icon.mdc-text-field--with-trailing-icon,.mdc-text-field.mdc-text-field--with-leading-icon.mdc-text-field--with-trailing-icon[dir=rtl]").addProperty("padding-left", "0").addProperty("padding-right", "0"));
    // The input reuses the label's typography pairs, strips native styling through appearance none
    // in prefixed and plain forms, and zeroes border, radius, background and padding so the field
    // and its pseudo-elements draw all visuals. width 100% with min-width 0 lets it, as a flex
    // item, shrink below its intrinsic width instead of overflowing.
    css.addStyle(new CssStyle(".mdc-text-field__input").addProperty("-moz-osx-font-smoothing", "grayscale").addProperty("-webkit-font-smoothing", "antialiased").addProperty("font-family", "Roboto,sans-serif").addProperty("font-family", "var(--mdc-typography-subtitle1-font-family,var(--mdc-typography-font-family,Roboto,sans-serif))").addProperty("font-size", "1rem").addProperty("font-size", "var(--mdc-typography-subtitle1-font-size,1rem)").addProperty("font-weight", "400").addProperty("font-weight", "var(--mdc-typography-subtitle1-font-weight,400)").addProperty("letter-spacing", "0.009375em").addProperty("letter-spacing", "var(--mdc-typography-subtitle1-letter-spacing,0.009375em)").addProperty("text-decoration", "inherit").addProperty("-webkit-text-decoration", "var(--mdc-typography-subtitle1-text-decoration,inherit)").addProperty("text-decoration", "var(--mdc-typography-subtitle1-text-decoration,inherit)").addProperty("text-transform", "inherit").addProperty("text-transform", "var(--mdc-typography-subtitle1-text-transform,inherit)").addProperty("height", "28px").addProperty("transition", "opacity 150ms cubic-bezier(0.4,0,0.2,1)").addProperty("width", "100%").addProperty("min-width", "0").addProperty("border", "none").addProperty("border-radius", "0").addProperty("background", "none").addProperty("-webkit-appearance", "none").addProperty("-moz-appearance", "none").addProperty("appearance", "none").addProperty("padding", "0"));
    // Hides the built-in clear button that one engine adds to text inputs, so only the component's
    // own icons appear.
    css.addStyle(new CssStyle(".mdc-text-field__input::-ms-clear").addProperty("display", "none"));
    // The default focus outline is removed; focus is shown by the line ripple, outline colour and
    // label colour rules instead.
    css.addStyle(new CssStyle(".mdc-text-field__input:focus").addProperty("outline", "none"));
    // Removes the box shadow some engines draw on :invalid, leaving invalid styling to the
    // class-based rules further down.
    css.addStyle(new CssStyle(".mdc-text-field__input:invalid").addProperty("box-shadow", "none"));
    css.addStyle(new CssStyle(".mdc-text-field__input:-webkit-autofill").addProperty("z-index", "auto"));
    // Prefix and suffix text share the input's typography and height, but start fully transparent
    // and fade over 150ms; nowrap keeps a multi-word affix on one line.
    css.addStyle(new CssStyle(".mdc-text-field__affix").addProperty("-moz-osx-font-smoothing", "grayscale").addProperty("-webkit-font-smoothing", "antialiased").addProperty("font-family", "Roboto,sans-serif").addProperty("font-family", "var(--mdc-typography-subtitle1-font-family,var(--mdc-typography-font-family,Roboto,sans-serif))").addProperty("font-size", "1rem").addProperty("font-size", "var(--mdc-typography-subtitle1-font-size,1rem)").addProperty("font-weight", "400").addProperty("font-weight", "var(--mdc-typography-subtitle1-font-weight,400)").addProperty("letter-spacing", "0.009375em").addProperty("letter-spacing", "var(--mdc-typography-subtitle1-letter-spacing,0.009375em)").addProperty("text-decoration", "inherit").addProperty("-webkit-text-decoration", "var(--mdc-typography-subtitle1-text-decoration,inherit)").addProperty("text-decoration", "var(--mdc-typography-subtitle1-text-decoration,inherit)").addProperty("text-transform", "inherit").addProperty("text-transform", "var(--mdc-typography-subtitle1-text-transform,inherit)").addProperty("height", "28px").addProperty("transition", "opacity 150ms cubic-bezier(0.4,0,0.2,1)").addProperty("opacity", "0").addProperty("white-space", "nowrap"));
    // Affixes only appear when the label is floating or there is no label, so they never overlap
    // an unfloated label resting in the middle of the field.
    css.addStyle(new CssStyle(".mdc-text-field--label-floating .mdc-text-field__affix,.mdc-text-field--no-label .mdc-text-field__affix").addProperty("opacity", "1"));
    // Prefix keeps a 2px gap towards the input and the suffix a 12px gap; each has a right-to-left
    // twin that swaps sides.
    css.addStyle(new CssStyle(".mdc-text-field__affix--prefix").addProperty("padding-left", "0").addProperty("padding-right", "2px"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field__affix--prefix,.mdc-text-field__affix--prefix[dir=rtl]").addProperty("padding-left", "2px").addProperty("padding-right", "0"));
    // With end-aligned text the gaps swap: 12px after the prefix and 2px before the suffix, so the
    // tighter gap is always next to the text, which now sits at the end.
    css.addStyle(new CssStyle(".mdc-text-field--end-aligned .mdc-text-field__affix--prefix").addProperty("padding-left", "0").addProperty("padding-right", "12px"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--end-aligned .mdc-text-field__affix--prefix,.mdc-text-field--end-aligned .mdc-text-field__affix--prefix[dir=rtl]").addProperty("padding-left", "12px").addProperty("padding-right", "0"));
    css.addStyle(new CssStyle(".mdc-text-field__affix--suffix").addProperty("padding-left", "12px").addProperty("padding-right", "0"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field__affix--suffix,.mdc-text-field__affix--suffix[dir=rtl]").addProperty("padding-left", "0").addProperty("padding-right", "12px"));
    css.addStyle(new CssStyle(".mdc-text-field--end-aligned .mdc-text-field__affix--suffix").addProperty("padding-left", "2px").addProperty("padding-right", "0"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--end-aligned .mdc-text-field__affix--suffix,.mdc-text-field--end-aligned .mdc-text-field__affix--suffix[dir=rtl]").addProperty("padding-left", "0").addProperty("padding-right", "2px"));
    // While the browser autofills, the label is shrunk to 0.75 in place (still centred with -50%)
    // without needing the float-above class. The + combinator requires the label to be the element
    // directly after the input.
    css.addStyle(new CssStyle(".mdc-text-field__input:-webkit-autofill+.mdc-floating-label").addProperty("-webkit-transform", "translateY(-50%) scale(0.75)").addProperty("transform", "translateY(-50%) scale(0.75)").addProperty("cursor", "auto"));
    // Filled fields are 56px tall; later rules place the label and text relative to that height.
    css.addStyle(new CssStyle(".mdc-text-field--filled").addProperty("height", "56px"));
    // Both ripple layers are tinted with the same dark colour; visible strength comes only from
    // their opacity.
    css.addStyle(new CssStyle(".mdc-text-field--filled .mdc-text-field__ripple::before,.mdc-text-field--filled .mdc-text-field__ripple::after").addProperty("background-color", "rgba(0,0,0,0.87)"));
    // Hover raises the wash layer to 0.04 opacity through its 15ms transition.
    css.addStyle(new CssStyle(".mdc-text-field--filled:hover .mdc-text-field__ripple::before").addProperty("opacity", "0.04"));
    // Focus raises the wash to 0.12 and slows the change to 75ms; the second selector covers
    // fields without the upgraded class by using the :focus pseudo-class directly.
    css.addStyle(new CssStyle(".mdc-text-field--filled.mdc-ripple-upgraded--background-focused .mdc-text-field__ripple::before,.mdc-text-field--filled:not(.mdc-ripple-upgraded):focus .mdc-text-field__ripple::before").addProperty("transition-duration", "75ms").addProperty("opacity", "0.12"));
    // An invisible zero-width box 40px tall placed first in the field. Because the field aligns
    // children on their baselines, the input text lines up with the bottom of this box, putting
    // the text baseline 40px down in the 56px field and leaving room above for the floated label.
    css.addStyle(new CssStyle(".mdc-text-field--filled::before").addProperty("display", "inline-block").addProperty("width", "0").addProperty("height", "40px").addProperty("content", "\"\"").addProperty("vertical-align", "0"));
    // Enabled filled fields get a light grey background; disabled ones get their own background
    // further down.
    css.addStyle(new CssStyle(".mdc-text-field--filled:not(.mdc-text-field--disabled)").addProperty("background-color", "whitesmoke"));
    // Resting underline colour, darkened on hover by the next rule; both exclude disabled fields
    // so the disabled underline colour applies.
    css.addStyle(new CssStyle(".mdc-text-field--filled:not(.mdc-text-field--disabled) .mdc-line-ripple::before").addProperty("border-bottom-color", "rgba(0,0,0,0.42)"));
    css.addStyle(new CssStyle(".mdc-text-field--filled:not(.mdc-text-field--disabled):hover .mdc-line-ripple::before").addProperty("border-bottom-color", "rgba(0,0,0,0.87)"));
    // The active 2px underline uses the theme primary, literal first then var().
    css.addStyle(new CssStyle(".mdc-text-field--filled .mdc-line-ripple::after").addProperty("border-bottom-color", "#6200ee").addProperty("border-bottom-color", "var(--mdc-theme-primary,#6200ee)"));
    // The label starts 16px in, matching the field's side padding; right is reset to initial so
    // only one side positions it, and the right-to-left twin swaps the two.
    css.addStyle(new CssStyle(".mdc-text-field--filled .mdc-floating-label").addProperty("left", "16px").addProperty("right", "initial"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--filled .mdc-floating-label,.mdc-text-field--filled .mdc-floating-label[dir=rtl]").addProperty("left", "initial").addProperty("right", "16px"));
    // Repeats the floated transform with two classes so it beats the two-class centring rule; as
    // both then have equal specificity, this rule must stay after the centring rule in the output.
    css.addStyle(new CssStyle(".mdc-text-field--filled .mdc-floating-label--float-above").addProperty("-webkit-transform", "translateY(-106%) scale(0.75)").addProperty("transform", "translateY(-106%) scale(0.75)"));
    // Without a label the input fills the full height, the label is hidden and the 40px baseline
    // box is removed, so text is centred in the 56px field.
    css.addStyle(new CssStyle(".mdc-text-field--filled.mdc-text-field--no-label .mdc-text-field__input").addProperty("height", "100%"));
    css.addStyle(new CssStyle(".mdc-text-field--filled.mdc-text-field--no-label .mdc-floating-label").addProperty("display", "none"));
    css.addStyle(new CssStyle(".mdc-text-field--filled.mdc-text-field--no-label::before").addProperty("display", "none"));
    // Outlined fields turn overflow back to visible so the floated label, which rises to the top
    // border, is not clipped by the base overflow hidden.
    css.addStyle(new CssStyle(".mdc-text-field--outlined").addProperty("height", "56px").addProperty("overflow", "visible"));
    // Before the outline is upgraded the floated label moves up 37.25px at scale 1 with a 0.75rem
    // font; the upgraded rules below move it 34.75px at scale 0.75 with a 1rem font. 1rem times
    // 0.75 equals 0.75rem, so the text is the same visible size either way.
    css.addStyle(new CssStyle(".mdc-text-field--outlined .mdc-floating-label--float-above").addProperty("-webkit-transform", "translateY(-37.25px) scale(1)").addProperty("transform", "translateY(-37.25px) scale(1)"));
    css.addStyle(new CssStyle(".mdc-text-field--outlined .mdc-floating-label--float-above").addProperty("font-size", "0.75rem"));
    // The upgraded form works whether the upgraded class sits on the field itself or on the
    // outline inside it, hence two selectors; its translateY(-34.75px) scale(0.75) matches the
    // outlined shake keyframes.
    css.addStyle(new CssStyle(".mdc-text-field--outlined.mdc-notched-outline--upgraded .mdc-floating-label--float-above,.mdc-text-field--outlined .mdc-notched-outline--upgraded .mdc-floating-label--float-above").addProperty("-webkit-transform", "translateY(-34.75px) scale(0.75)").addProperty("transform", "translateY(-34.75px) scale(0.75)"));
    css.addStyle(new CssStyle(".mdc-text-field--outlined.mdc-notched-outline--upgraded .mdc-floating-label--float-above,.mdc-text-field--outlined .mdc-notched-outline--upgraded .mdc-floating-label--float-above").addProperty("font-size", "1rem"));
    // Outlined fields use a shake animation built on the -34.75px, 0.75 floated position instead
    // of the standard -106% one.
    css.addStyle(new CssStyle(".mdc-text-field--outlined .mdc-floating-label--shake").addProperty("-webkit-animation", "mdc-floating-label-shake-float-above-text-field-outlined 250ms 1").addProperty("animation", "mdc-floating-label-shake-float-above-text-field-outlined 250ms 1"));
    // The outlined input fills the field's height, so its text is vertically centred without a
    // baseline box.
    css.addStyle(new CssStyle(".mdc-text-field--outlined .mdc-text-field__input").addProperty("height", "100%"));
    // Outline border colours: a resting colour, a stronger hover colour that excludes focused
    // fields so hover cannot override focus, and the theme primary when focused.
    css.addStyle(new CssStyle(".mdc-text-field--outlined:not(.mdc-text-field--disabled) .mdc-notched-outline__leading,.mdc-text-field--outlined:not(.mdc-text-field--disabled) .mdc-notched-outline__notch,.mdc-text-field--outlined:not(.mdc-text-field--disabled) .mdc-notched-outline__trailing").addProperty("border-color", "rgba(122,255,200,0.38)"));
    css.addStyle(new CssStyle(".mdc-text-field--outlined:not(.mdc-text-field--disabled):not(.mdc-text-field--focused):hover .mdc-notched-outline .mdc-notched-outline__leading,.mdc-text-field--outlined:not(.mdc-text-field--disabled):not(.mdc-text-field--focused):hover .mdc-notched-outline .mdc-notched-outline__notch,.mdc-text-field--outlined:not(.mdc-text-field--disabled):not(.mdc-text-field--focused):hover .mdc-notched-outline .mdc-notched-outline__trailing").addProperty("border-color", "rgba(122,255,200,0.87)"));
    css.addStyle(new CssStyle(".mdc-text-field--outlined:not(.mdc-text-field--disabled).mdc-text-field--focused .mdc-notched-outline__leading,.mdc-text-field--outlined:not(.mdc-text-field--disabled).mdc-text-field--focused .mdc-notched-outline__notch,.mdc-text-field--outlined:not(.mdc-text-field--disabled).mdc-text-field--focused .mdc-notched-outline__trailing").addProperty("border-color", "#6200ee").addProperty("border-color", "var(--mdc-theme-primary,#6200ee)"));
    // Only the outer corners are rounded: left corners on the leading segment and right corners on
    // the trailing segment, with right-to-left twins swapping them; the notch stays square.
    css.addStyle(new CssStyle(".mdc-text-field--outlined .mdc-notched-outline .mdc-notched-outline__leading").addProperty("border-top-left-radius", "4px").addProperty("border-top-right-radius", "0").addProperty("border-bottom-right-radius", "0").addProperty("border-bottom-left-radius", "4px"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--outlined .mdc-notched-outline .mdc-notched-outline__leading,.mdc-text-field--outlined .mdc-notched-outline .mdc-notched-outline__leading[dir=rtl]").addProperty("border-top-left-radius", "0").addProperty("border-top-right-radius", "4px").addProperty("border-bottom-right-radius", "4px").addProperty("border-bottom-left-radius", "0"));
    css.addStyle(new CssStyle(".mdc-text-field--outlined .mdc-notched-outline .mdc-notched-outline__trailing").addProperty("border-top-left-radius", "0").addProperty("border-top-right-radius", "4px").addProperty("border-bottom-right-radius", "4px").addProperty("border-bottom-left-radius", "0"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--outlined .mdc-notched-outline .mdc-notched-outline__trailing,.mdc-text-field--outlined .mdc-notched-outline .mdc-notched-outline__trailing[dir=rtl]").addProperty("border-top-left-radius", "4px").addProperty("border-top-right-radius", "0").addProperty("border-bottom-right-radius", "0").addProperty("border-bottom-left-radius", "4px"));
    // When notched, the notch gets 1px of top padding to compensate for its removed top border;
    // focus sets it to 2px for the 2px focused border.
    css.addStyle(new CssStyle(".mdc-text-field--outlined .mdc-notched-outline--notched .mdc-notched-outline__notch").addProperty("padding-top", "1px"));
    // content none means outlined fields never generate ripple layers, so the filled-style wash
    // does not appear.
    css.addStyle(new CssStyle(".mdc-text-field--outlined .mdc-text-field__ripple::before,.mdc-text-field--outlined .mdc-text-field__ripple::after").addProperty("content", "none"));
    // Inside the outline the label sits 4px from the start edge, mirrored for right-to-left.
    css.addStyle(new CssStyle(".mdc-text-field--outlined .mdc-floating-label").addProperty("left", "4px").addProperty("right", "initial"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--outlined .mdc-floating-label,.mdc-text-field--outlined .mdc-floating-label[dir=rtl]").addProperty("left", "initial").addProperty("right", "4px"));
    // The outlined input is a flex box with no border and a transparent background so only the
    // outline segments show.
    css.addStyle(new CssStyle(".mdc-text-field--outlined .mdc-text-field__input").addProperty("display", "flex").addProperty("border", "none").addProperty("background-color", "transparent"));
    // Textareas stack their children in a column, size to content, drop the field padding and
    // transitions; padding moves onto the input itself.
    css.addStyle(new CssStyle(".mdc-text-field--textarea").addProperty("flex-direction", "column").addProperty("align-items", "center").addProperty("width", "auto").addProperty("height", "auto").addProperty("padding", "0").addProperty("transition", "none"));
    // The textarea label is pinned 19px from the top rather than centred.
    css.addStyle(new CssStyle(".mdc-text-field--textarea .mdc-floating-label").addProperty("top", "19px"));
    // An unfloated textarea label gets no transform, cancelling the two-class translateY(-50%)
    // centring; the :not part adds enough specificity to win.
    css.addStyle(new CssStyle(".mdc-text-field--textarea .mdc-floating-label:not(.mdc-floating-label--float-above)").addProperty("-webkit-transform", "none").addProperty("transform", "none"));
    // The textarea input grows to fill the column, is at least one 1.5rem line tall, scrolls
    // vertically only and has native resize turned off, since resizing is handled by the resizer
    // wrapper below.
    css.addStyle(new CssStyle(".mdc-text-field--textarea .mdc-text-field__input").addProperty("flex-grow", "1").addProperty("height", "auto").addProperty("min-height", "1.5rem").addProperty("overflow-x", "hidden").addProperty("overflow-y", "auto").addProperty("box-sizing", "border-box").addProperty("resize", "none").addProperty("padding", "0 16px").addProperty("line-height", "1.5rem"));
    // Filled textareas drop the 40px baseline box, as the column layout positions text through
    // margins instead.
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--filled::before").addProperty("display", "none"));
    // Floated filled-textarea label moves up only 10.25px at scale 0.75, matching the
    // filled-textarea shake keyframes.
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--filled .mdc-floating-label--float-above").addProperty("-webkit-transform", "translateY(-10.25px) scale(0.75)").addProperty("transform", "translateY(-10.25px) scale(0.75)"));
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--filled .mdc-floating-label--shake").addProperty("-webkit-animation", "mdc-floating-label-shake-float-above-textarea-filled 250ms 1").addProperty("animation", "mdc-floating-label-shake-float-above-textarea-filled 250ms 1"));
    // Filled textarea text starts 23px down to clear the floated label and keeps 9px below;
    // without a label it gets an even 16px above and below.
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--filled .mdc-text-field__input").addProperty("margin-top", "23px").addProperty("margin-bottom", "9px"));
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--filled.mdc-text-field--no-label .mdc-text-field__input").addProperty("margin-top", "16px").addProperty("margin-bottom", "16px"));
    // Outlined textarea notch gets no top padding, and focus keeps it at 0 in a later rule.
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--outlined .mdc-notched-outline--notched .mdc-notched-outline__notch").addProperty("padding-top", "0"));
    // Same pair as the outlined field but smaller lifts: 27.25px at scale 1 with 0.75rem before
    // upgrade, 24.75px at scale 0.75 with 1rem after, giving equal visible text size.
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--outlined .mdc-floating-label--float-above").addProperty("-webkit-transform", "translateY(-27.25px) scale(1)").addProperty("transform", "translateY(-27.25px) scale(1)"));
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--outlined .mdc-floating-label--float-above").addProperty("font-size", "0.75rem"));
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--outlined.mdc-notched-outline--upgraded .mdc-floating-label--float-above,.mdc-text-field--textarea.mdc-text-field--outlined .mdc-notched-outline--upgraded .mdc-floating-label--float-above").addProperty("-webkit-transform", "translateY(-24.75px) scale(0.75)").addProperty("transform", "translateY(-24.75px) scale(0.75)"));
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--outlined.mdc-notched-outline--upgraded .mdc-floating-label--float-above,.mdc-text-field--textarea.mdc-text-field--outlined .mdc-notched-outline--upgraded .mdc-floating-label--float-above").addProperty("font-size", "1rem"));
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--outlined .mdc-floating-label--shake").addProperty("-webkit-animation", "mdc-floating-label-shake-float-above-textarea-outlined 250ms 1").addProperty("animation", "mdc-floating-label-shake-float-above-textarea-outlined 250ms 1"));
    // Outlined textarea text keeps 16px above and below, and its label rests at 18px from the top.
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--outlined .mdc-text-field__input").addProperty("margin-top", "16px").addProperty("margin-bottom", "16px"));
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--outlined .mdc-floating-label").addProperty("top", "18px"));
    // With an internal counter the input keeps only 2px below, and the counter sits under it
    // aligned to the end with 16px side padding.
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--with-internal-counter .mdc-text-field__input").addProperty("margin-bottom", "2px"));
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--with-internal-counter .mdc-text-field-character-counter").addProperty("align-self", "flex-end").addProperty("padding", "0 16px"));
    // A zero-width 16px box aligned 16px below the baseline reserves space under the counter text;
    // the 16px box before the counter is hidden in this mode.
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--with-internal-counter .mdc-text-field-character-counter::after").addProperty("display", "inline-block").addProperty("width", "0").addProperty("height", "16px").addProperty("content", "\"\"").addProperty("vertical-align", "-16px"));
    css.addStyle(new CssStyle(".mdc-text-field--textarea.mdc-text-field--with-internal-counter .mdc-text-field-character-counter::before").addProperty("display", "none"));
    // The resizer wraps textarea content and provides resizing in both directions with a 56px
    // minimum height. min-width is listed in several prefixed forms; in CSS the last one a browser
    // can parse wins.
    css.addStyle(new CssStyle(".mdc-text-field__resizer").addProperty("align-self", "stretch").addProperty("display", "inline-flex").addProperty("flex-direction", "column").addProperty("flex-grow", "1").addProperty("max-height", "100%").addProperty("max-width", "100%").addProperty("min-height", "56px").addProperty("min-width", "-webkit-fit-content").addProperty("min-width", "-moz-fit-content").addProperty("min-width", "fit-content").addProperty("min-width", "-moz-available").addProperty("min-width", "-webkit-fill-available").addProperty("overflow", "hidden").addProperty("resize", "both"));
    // Filled resizers are shifted up 1px while the input and counter inside are shifted back down
    // 1px, so the contents stay where they were.
    css.addStyle(new CssStyle(".mdc-text-field--filled .mdc-text-field__resizer").addProperty("-webkit-transform", "translateY(-1px)").addProperty("transform", "translateY(-1px)"));
    css.addStyle(new CssStyle(".mdc-text-field--filled .mdc-text-field__resizer .mdc-text-field__input,.mdc-text-field--filled .mdc-text-field__resizer .mdc-text-field-character-counter").addProperty("-webkit-transform", "translateY(1px)").addProperty("transform", "translateY(1px)"));
    // Outlined resizers shift by -1px on both axes with the contents moved back by +1px; the
    // right-to-left twins negate the X offsets.
    css.addStyle(new CssStyle(".mdc-text-field--outlined .mdc-text-field__resizer").addProperty("-webkit-transform", "translateX(-1px) translateY(-1px)").addProperty("transform", "translateX(-1px) translateY(-1px)"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--outlined .mdc-text-field__resizer,.mdc-text-field--outlined .mdc-text-field__resizer[dir=rtl]").addProperty("-webkit-transform", "translateX(1px) translateY(-1px)").addProperty("transform", "translateX(1px) translateY(-1px)"));
    css.addStyle(new CssStyle(".mdc-text-field--outlined .mdc-text-field__resizer .mdc-text-field__input,.mdc-text-field--outlined .mdc-text-field__resizer .mdc-text-field-character-counter").addProperty("-webkit-transform", "translateX(1px) translateY(1px)").addProperty("transform", "translateX(1px) translateY(1px)"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--outlined .mdc-text-field__resizer .mdc-text-field__input,.mdc-text-field--outlined .mdc-text-field__resizer .mdc-text-field__input[dir=rtl],[dir=rtl] .mdc-text-field--outlined .mdc-text-field__resizer .mdc-text-field-character-counter,.mdc-text-field--outlined .mdc-text-field__resizer .mdc-text-field-character-counter[dir=rtl]").addProperty("-webkit-transform", "translateX(-1px) translateY(1px)").addProperty("transform", "translateX(-1px) translateY(1px)"));
    // Full-width fields drop side padding and span their container.
    css.addStyle(new CssStyle(".mdc-text-field--fullwidth").addProperty("padding", "0").addProperty("width", "100%"));
    // Full-width underline uses the same colour whether or not the field is disabled.
    css.addStyle(new CssStyle(".mdc-text-field--fullwidth:not(.mdc-text-field--disabled) .mdc-line-ripple::before").addProperty("border-bottom-color", "rgba(0,0,0,0.42)"));
    css.addStyle(new CssStyle(".mdc-text-field--fullwidth.mdc-text-field--disabled .mdc-line-ripple::before").addProperty("border-bottom-color", "rgba(0,0,0,0.42)"));
    // For full-width fields other than textareas: plain flex layout, input at full height, and no
    // label, baseline box or ripple layers.
    css.addStyle(new CssStyle(".mdc-text-field--fullwidth:not(.mdc-text-field--textarea)").addProperty("display", "flex"));
    css.addStyle(new CssStyle(".mdc-text-field--fullwidth:not(.mdc-text-field--textarea) .mdc-text-field__input").addProperty("height", "100%"));
    css.addStyle(new CssStyle(".mdc-text-field--fullwidth:not(.mdc-text-field--textarea) .mdc-floating-label").addProperty("display", "none"));
    css.addStyle(new CssStyle(".mdc-text-field--fullwidth:not(.mdc-text-field--textarea)::before").addProperty("display", "none"));
    css.addStyle(new CssStyle(".mdc-text-field--fullwidth:not(.mdc-text-field--textarea) .mdc-text-field__ripple::before,.mdc-text-field--fullwidth:not(.mdc-text-field--textarea) .mdc-text-field__ripple::after").addProperty("content", "none"));
    // Enabled full-width single-line fields get a transparent background instead of the filled
    // grey.
    css.addStyle(new CssStyle(".mdc-text-field--fullwidth:not(.mdc-text-field--textarea):not(.mdc-text-field--disabled)").addProperty("background-color", "transparent"));
    // A full-width textarea resizes vertically only, since its width is fixed to the container.
    css.addStyle(new CssStyle(".mdc-text-field--fullwidth.mdc-text-field--textarea .mdc-text-field__resizer").addProperty("resize", "vertical"));
    // With a leading icon the filled label starts 48px in and is capped at 100% minus 48px; in
    // right-to-left the offset moves to the right side.
    css.addStyle(new CssStyle(".mdc-text-field--with-leading-icon.mdc-text-field--filled .mdc-floating-label").addProperty("max-width", "calc(100% - 48px)").addProperty("left", "48px").addProperty("right", "initial"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--with-leading-icon.mdc-text-field--filled .mdc-floating-label,.mdc-text-field--with-leading-icon.mdc-text-field--filled .mdc-floating-label[dir=rtl]").addProperty("left", "initial").addProperty("right", "48px"));
    // The floated cap is divided by 0.75 to undo the scale: for a 300px field it is 400px -
    // 85.33px = 314.67px, which renders at 0.75 as 236px, that is 300px minus 64px.
    css.addStyle(new CssStyle(".mdc-text-field--with-leading-icon.mdc-text-field--filled .mdc-floating-label--float-above").addProperty("max-width", "calc(100%/0.75 - 64px/0.75)"));
    // Outlined label with a leading icon starts 36px in; its floated transform adds
    // translateX(-32px), landing it at 4px, the same start offset as the plain outlined label.
    css.addStyle(new CssStyle(".mdc-text-field--with-leading-icon.mdc-text-field--outlined .mdc-floating-label").addProperty("left", "36px").addProperty("right", "initial"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--with-leading-icon.mdc-text-field--outlined .mdc-floating-label,.mdc-text-field--with-leading-icon.mdc-text-field--outlined .mdc-floating-label[dir=rtl]").addProperty("left", "initial").addProperty("right", "36px"));
    // The unnotched outline notch is capped at 100% minus 60px when there is a leading or trailing
    // icon.
    css.addStyle(new CssStyle(".mdc-text-field--with-leading-icon.mdc-text-field--outlined :not(.mdc-notched-outline--notched) .mdc-notched-outline__notch").addProperty("max-width", "calc(100% - 60px)"));
    // Before upgrade the lifted label is 0.75rem at scale 1 and after upgrade 1rem at scale 0.75,
    // as for the plain outlined field, each with the -32px shift; right-to-left uses +32px.
    css.addStyle(new CssStyle(".mdc-text-field--with-leading-icon.mdc-text-field--outlined .mdc-floating-label--float-above").addProperty("-webkit-transform", "translateY(-37.25px) translateX(-32px) scale(1)").addProperty("transform", "translateY(-37.25px) translateX(-32px) scale(1)"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--with-leading-icon.mdc-text-field--outlined .mdc-floating-label--float-above,.mdc-text-field--with-leading-icon.mdc-text-field--outlined .mdc-floating-label--float-above[dir=rtl]").addProperty("-webkit-transform", "translateY(-37.25px) translateX(32px) scale(1)").addProperty("transform", "translateY(-37.25px) translateX(32px) scale(1)"));
    css.addStyle(new CssStyle(".mdc-text-field--with-leading-icon.mdc-text-field--outlined .mdc-floating-label--float-above").addProperty("font-size", "0.75rem"));
    css.addStyle(new CssStyle(".mdc-text-field--with-leading-icon.mdc-text-field--outlined.mdc-notched-outline--upgraded .mdc-floating-label--float-above,.mdc-text-field--with-leading-icon.mdc-text-field--outlined .mdc-notched-outline--upgraded .mdc-floating-label--float-above").addProperty("-webkit-transform", "translateY(-34.75px) translateX(-32px) scale(0.75)").addProperty("transform", "translateY(-34.75px) translateX(-32px) scale(0.75)"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--with-leading-icon.mdc-text-field--outlined.mdc-notched-outline--upgraded .mdc-floating-label--float-above,.mdc-text-field--with-leading-icon.mdc-text-field--outlined.mdc-notched-outline--upgraded .mdc-floating-label--float-above[dir=rtl],[dir=rtl] .mdc-text-field--with-leading-icon.mdc-text-field--outlined .mdc-notched-outline--upgraded .mdc-floating-label--float-above,.mdc-text-field--with-leading-icon.mdc-text-field--outlined .mdc-notched-outline--upgraded .mdc-floating-label--float-above[dir=rtl]").addProperty("-webkit-transform", "translateY(-34.75px) translateX(32px) scale(0.75)").addProperty("transform", "translateY(-34.75px) translateX(32px) scale(0.75)"));
    css.addStyle(new CssStyle(".mdc-text-field--with-leading-icon.mdc-text-field--outlined.mdc-notched-outline--upgraded .mdc-floating-label--float-above,.mdc-text-field--with-leading-icon.mdc-text-field--outlined .mdc-notched-outline--upgraded .mdc-floating-label--float-above").addProperty("font-size", "1rem"));
    // The outlined leading-icon shake uses keyframes that include the -32px shift so the shaking
    // label stays over the notch.
    css.addStyle(new CssStyle(".mdc-text-field--with-leading-icon.mdc-text-field--outlined .mdc-floating-label--shake").addProperty("-webkit-animation", "mdc-floating-label-shake-float-above-text-field-outlined-leading-icon 250ms 1").addProperty("animation", "mdc-floating-label-shake-float-above-text-field-outlined-leading-icon 250ms 1"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--with-leading-icon.mdc-text-field--outlined .mdc-floating-label--shake,.mdc-text-field--with-leading-icon.mdc-text-field--outlined[dir=rtl] .mdc-floating-label--shake").addProperty("-webkit-animation", "mdc-floating-label-shake-float-above-text-field-outlined-leading-icon 250ms 1").addProperty("animation", "mdc-floating-label-shake-float-above-text-field-outlined-leading-icon 250ms 1"));
    // Trailing icon caps the filled label at 100% minus 64px; with both icons the cap is 100%
    // minus 96px. The floated caps use the same /0.75 correction: for 300px with both icons,
    // (300-96)/0.75 = 272px renders as 204px.
    css.addStyle(new CssStyle(".mdc-text-field--with-trailing-icon.mdc-text-field--filled .mdc-floating-label").addProperty("max-width", "calc(100% - 64px)"));
    css.addStyle(new CssStyle(".mdc-text-field--with-trailing-icon.mdc-text-field--filled .mdc-floating-label--float-above").addProperty("max-width", "calc(100%/0.75 - 64px/0.75)"));
    css.addStyle(new CssStyle(".mdc-text-field--with-trailing-icon.mdc-text-field--outlined :not(.mdc-notched-outline--notched) .mdc-notched-outline__notch").addProperty("max-width", "calc(100% - 60px)"));
    css.addStyle(new CssStyle(".mdc-text-field--with-leading-icon.mdc-text-field--with-trailing-icon.mdc-text-field--filled .mdc-floating-label").addProperty("max-width", "calc(100% - 96px)"));
    css.addStyle(new CssStyle(".mdc-text-field--with-leading-icon.mdc-text-field--with-trailing-icon.mdc-text-field--filled .mdc-floating-label--float-above").addProperty("max-width", "calc(100%/0.75 - 96px/0.75)"));
    // The helper line spreads helper text and counter to opposite ends.
    css.addStyle(new CssStyle(".mdc-text-field-helper-line").addProperty("display", "flex").addProperty("justify-content", "space-between").addProperty("box-sizing", "border-box"));
    // 16px side padding on the helper line matches the field's 16px padding so helper text lines
    // up with the input text.
    css.addStyle(new CssStyle(".mdc-text-field+.mdc-text-field-helper-line").addProperty("padding-right", "16px").addProperty("padding-left", "16px"));
    // A label following a text field inside a form field is aligned to the start of the cross
    // axis.
    css.addStyle(new CssStyle(".mdc-form-field>.mdc-text-field+label").addProperty("align-self", "flex-start"));
    // Focused label colour; this selector ties in specificity with the enabled label colour rule,
    // so it must stay after it in the output, and the invalid label colour further down must stay
    // after this one.
    css.addStyle(new CssStyle(".mdc-text-field--focused:not(.mdc-text-field--disabled) .mdc-floating-label").addProperty("color", "rgba(255,0,0,0.87)"));
    // Focus thickens all three outline segments to 2px.
    css.addStyle(new CssStyle(".mdc-text-field--focused .mdc-notched-outline__leading,.mdc-text-field--focused .mdc-notched-outline__notch,.mdc-text-field--focused .mdc-notched-outline__trailing").addProperty("border-width", "2px"));
    // Focus reveals ordinary helper text; validation messages are shown only by the invalid rule
    // below.
    css.addStyle(new CssStyle(".mdc-text-field--focused+.mdc-text-field-helper-line .mdc-text-field-helper-text:not(.mdc-text-field-helper-text--validation-msg)").addProperty("opacity", "1"));
    css.addStyle(new CssStyle(".mdc-text-field--focused.mdc-text-field--outlined .mdc-notched-outline--notched .mdc-notched-outline__notch").addProperty("padding-top", "2px"));
    css.addStyle(new CssStyle(".mdc-text-field--focused.mdc-text-field--outlined.mdc-text-field--textarea .mdc-notched-outline--notched .mdc-notched-outline__notch").addProperty("padding-top", "0"));
    // Invalid fields switch the underline, label, validation message, trailing icon and outline
    // colours to the theme error colour, literal first and var() second. The disabled exclusion
    // lets disabled colours apply to invalid disabled fields.
    css.addStyle(new CssStyle(".mdc-text-field--invalid:not(.mdc-text-field--disabled):hover .mdc-line-ripple::before").addProperty("border-bottom-color", "#b00020").addProperty("border-bottom-color", "var(--mdc-theme-error,#b00020)"));
    css.addStyle(new CssStyle(".mdc-text-field--invalid:not(.mdc-text-field--disabled) .mdc-line-ripple::after").addProperty("border-bottom-color", "#b00020").addProperty("border-bottom-color", "var(--mdc-theme-error,#b00020)"));
    css.addStyle(new CssStyle(".mdc-text-field--invalid:not(.mdc-text-field--disabled) .mdc-floating-label").addProperty("color", "#b00020").addProperty("color", "var(--mdc-theme-error,#b00020)"));
    css.addStyle(new CssStyle(".mdc-text-field--invalid:not(.mdc-text-field--disabled).mdc-text-field--invalid+.mdc-text-field-helper-line .mdc-text-field-helper-text--validation-msg").addProperty("color", "#b00020").addProperty("color", "var(--mdc-theme-error,#b00020)"));
    // The caret turns to the error colour even on disabled fields, as this selector has no
    // disabled exclusion.
    css.addStyle(new CssStyle(".mdc-text-field--invalid .mdc-text-field__input").addProperty("caret-color", "#b00020").addProperty("caret-color", "var(--mdc-theme-error,#b00020)"));
    css.addStyle(new CssStyle(".mdc-text-field--invalid:not(.mdc-text-field--disabled) .mdc-text-field__icon--trailing").addProperty("color", "#b00020").addProperty("color", "var(--mdc-theme-error,#b00020)"));
    css.addStyle(new CssStyle(".mdc-text-field--invalid:not(.mdc-text-field--disabled) .mdc-line-ripple::before").addProperty("border-bottom-color", "#b00020").addProperty("border-bottom-color", "var(--mdc-theme-error,#b00020)"));
    css.addStyle(new CssStyle(".mdc-text-field--invalid:not(.mdc-text-field--disabled) .mdc-notched-outline__leading,.mdc-text-field--invalid:not(.mdc-text-field--disabled) .mdc-notched-outline__notch,.mdc-text-field--invalid:not(.mdc-text-field--disabled) .mdc-notched-outline__trailing").addProperty("border-color", "#b00020").addProperty("border-color", "var(--mdc-theme-error,#b00020)"));
    css.addStyle(new CssStyle(".mdc-text-field--invalid:not(.mdc-text-field--disabled):not(.mdc-text-field--focused):hover .mdc-notched-outline .mdc-notched-outline__leading,.mdc-text-field--invalid:not(.mdc-text-field--disabled):not(.mdc-text-field--focused):hover .mdc-notched-outline .mdc-notched-outline__notch,.mdc-text-field--invalid:not(.mdc-text-field--disabled):not(.mdc-text-field--focused):hover .mdc-notched-outline .mdc-notched-outline__trailing").addProperty("border-color", "#b00020").addProperty("border-color", "var(--mdc-theme-error,#b00020)"));
    css.addStyle(new CssStyle(".mdc-text-field--invalid:not(.mdc-text-field--disabled).mdc-text-field--focused .mdc-notched-outline__leading,.mdc-text-field--invalid:not(.mdc-text-field--disabled).mdc-text-field--focused .mdc-notched-outline__notch,.mdc-text-field--invalid:not(.mdc-text-field--disabled).mdc-text-field--focused .mdc-notched-outline__trailing").addProperty("border-color", "#b00020").addProperty("border-color", "var(--mdc-theme-error,#b00020)"));
    // An invalid field makes the validation message in the adjacent helper line visible.
    css.addStyle(new CssStyle(".mdc-text-field--invalid+.mdc-text-field-helper-line .mdc-text-field-helper-text--validation-msg").addProperty("opacity", "1"));
    // A disabled field ignores pointer events; as pointer-events inherits, the input would too, so
    // a later rule in this group sets auto back on the input.
    css.addStyle(new CssStyle(".mdc-text-field--disabled").addProperty("pointer-events", "none"));
    // Disabled text, label, helper, counter, affix and icon colours; these rules need no extra
    // specificity because the enabled colour rules exclude disabled fields.
    css.addStyle(new CssStyle(".mdc-text-field--disabled .mdc-text-field__input").addProperty("color", "rgba(0,0,0,0.38)"));
    css.addStyle(new CssStyle(".mdc-text-field--disabled .mdc-floating-label").addProperty("color", "rgba(0,0,0,0.38)"));
    css.addStyle(new CssStyle(".mdc-text-field--disabled+.mdc-text-field-helper-line .mdc-text-field-helper-text").addProperty("color", "rgba(0,0,0,0.38)"));
    css.addStyle(new CssStyle(".mdc-text-field--disabled .mdc-text-field-character-counter,.mdc-text-field--disabled+.mdc-text-field-helper-line .mdc-text-field-character-counter").addProperty("color", "rgba(0,0,0,0.38)"));
    css.addStyle(new CssStyle(".mdc-text-field--disabled .mdc-text-field__icon--leading").addProperty("color", "rgba(0,0,0,0.3)"));
    css.addStyle(new CssStyle(".mdc-text-field--disabled .mdc-text-field__icon--trailing").addProperty("color", "rgba(0,0,0,0.3)"));
    css.addStyle(new CssStyle(".mdc-text-field--disabled .mdc-text-field__affix--prefix").addProperty("color", "rgba(0,0,0,0.38)"));
    css.addStyle(new CssStyle(".mdc-text-field--disabled .mdc-text-field__affix--suffix").addProperty("color", "rgba(0,0,0,0.38)"));
    // Disabled underline and outline segments get a very faint colour.
    css.addStyle(new CssStyle(".mdc-text-field--disabled .mdc-line-ripple::before").addProperty("border-bottom-color", "rgba(0,0,0,0.06)"));
    css.addStyle(new CssStyle(".mdc-text-field--disabled .mdc-notched-outline__leading,.mdc-text-field--disabled .mdc-notched-outline__notch,.mdc-text-field--disabled .mdc-notched-outline__trailing").addProperty("border-color", "rgba(0,0,0,0.06)"));
    css.addStyle(new CssStyle(".mdc-text-field--disabled .mdc-floating-label").addProperty("cursor", "default"));
    // Disabled filled fields get their own light background and the ripple host is hidden, so no
    // wash or ripple appears.
    css.addStyle(new CssStyle(".mdc-text-field--disabled.mdc-text-field--filled").addProperty("background-color", "#fafafa"));
    css.addStyle(new CssStyle(".mdc-text-field--disabled.mdc-text-field--filled .mdc-text-field__ripple").addProperty("display", "none"));
    css.addStyle(new CssStyle(".mdc-text-field--disabled .mdc-text-field__input").addProperty("pointer-events", "auto"));
    // End-aligned text is right-aligned, and left-aligned in right-to-left.
    css.addStyle(new CssStyle(".mdc-text-field--end-aligned .mdc-text-field__input").addProperty("text-align", "right"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--end-aligned .mdc-text-field__input,.mdc-text-field--end-aligned .mdc-text-field__input[dir=rtl]").addProperty("text-align", "left"));
    // In a right-to-left page the ltr-text variant renders input and affix text left-to-right
    // while the field keeps its right-to-left layout; the two padding rules restore the
    // left-to-right prefix and suffix gaps.
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--ltr-text .mdc-text-field__input,[dir=rtl] .mdc-text-field--ltr-text .mdc-text-field__affix,.mdc-text-field--ltr-text[dir=rtl] .mdc-text-field__input,.mdc-text-field--ltr-text[dir=rtl] .mdc-text-field__affix").addProperty("direction", "ltr"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--ltr-text .mdc-text-field__affix--prefix,.mdc-text-field--ltr-text[dir=rtl] .mdc-text-field__affix--prefix").addProperty("padding-left", "0").addProperty("padding-right", "2px"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--ltr-text .mdc-text-field__affix--suffix,.mdc-text-field--ltr-text[dir=rtl] .mdc-text-field__affix--suffix").addProperty("padding-left", "12px").addProperty("padding-right", "0"));
    // The flex order values 1 to 5 rearrange the children; in a right-to-left container order 1 is
    // placed at the right, so reading left to right the items appear as trailing icon, prefix,
    // input, suffix, leading icon, keeping prefix before and suffix after the left-to-right text.
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--ltr-text .mdc-text-field__icon--leading,.mdc-text-field--ltr-text[dir=rtl] .mdc-text-field__icon--leading").addProperty("order", "1"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--ltr-text .mdc-text-field__affix--suffix,.mdc-text-field--ltr-text[dir=rtl] .mdc-text-field__affix--suffix").addProperty("order", "2"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--ltr-text .mdc-text-field__input,.mdc-text-field--ltr-text[dir=rtl] .mdc-text-field__input").addProperty("order", "3"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--ltr-text .mdc-text-field__affix--prefix,.mdc-text-field--ltr-text[dir=rtl] .mdc-text-field__affix--prefix").addProperty("order", "4"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--ltr-text .mdc-text-field__icon--trailing,.mdc-text-field--ltr-text[dir=rtl] .mdc-text-field__icon--trailing").addProperty("order", "5"));
    // End-aligned ltr-text in right-to-left aligns the input right and, as in the left-to-right
    // end-aligned rules, uses 12px after the prefix and 2px before the suffix.
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--ltr-text.mdc-text-field--end-aligned .mdc-text-field__input,.mdc-text-field--ltr-text.mdc-text-field--end-aligned[dir=rtl] .mdc-text-field__input").addProperty("text-align", "right"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--ltr-text.mdc-text-field--end-aligned .mdc-text-field__affix--prefix,.mdc-text-field--ltr-text.mdc-text-field--end-aligned[dir=rtl] .mdc-text-field__affix--prefix").addProperty("padding-right", "12px"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field--ltr-text.mdc-text-field--end-aligned .mdc-text-field__affix--suffix,.mdc-text-field--ltr-text.mdc-text-field--end-aligned[dir=rtl] .mdc-text-field__affix--suffix").addProperty("padding-left", "2px"));
    // Helper text uses caption typography pairs, then overrides line-height to normal and margin
    // to 0; it starts invisible and fades in over 150ms when a focus or invalid rule sets opacity
    // 1.
    css.addStyle(new CssStyle(".mdc-text-field-helper-text").addProperty("-moz-osx-font-smoothing", "grayscale").addProperty("-webkit-font-smoothing", "antialiased").addProperty("font-family", "Roboto,sans-serif").addProperty("font-family", "var(--mdc-typography-caption-font-family,var(--mdc-typography-font-family,Roboto,sans-serif))").addProperty("font-size", "0.75rem").addProperty("font-size", "var(--mdc-typography-caption-font-size,0.75rem)").addProperty("line-height", "1.25rem").addProperty("line-height", "var(--mdc-typography-caption-line-height,1.25rem)").addProperty("font-weight", "400").addProperty("font-weight", "var(--mdc-typography-caption-font-weight,400)").addProperty("letter-spacing", "0.0333333333em").addProperty("letter-spacing", "var(--mdc-typography-caption-letter-spacing,0.0333333333em)").addProperty("text-decoration", "inherit").addProperty("-webkit-text-decoration", "var(--mdc-typography-caption-text-decoration,inherit)").addProperty("text-decoration", "var(--mdc-typography-caption-text-decoration,inherit)").addProperty("text-transform", "inherit").addProperty("text-transform", "var(--mdc-typography-caption-text-transform,inherit)").addProperty("display", "block").addProperty("margin-top", "0").addProperty("line-height", "normal").addProperty("margin", "0").addProperty("opacity", "0").addProperty("will-change", "opacity").addProperty("transition", "opacity 150ms cubic-bezier(0.4,0,0.2,1)"));
    // A zero-width 16px box before the helper text keeps its line at least 16px tall even when
    // empty.
    css.addStyle(new CssStyle(".mdc-text-field-helper-text::before").addProperty("display", "inline-block").addProperty("width", "0").addProperty("height", "16px").addProperty("content", "\"\"").addProperty("vertical-align", "0"));
    // Persistent helper text is always visible with no transition, regardless of focus.
    css.addStyle(new CssStyle(".mdc-text-field-helper-text--persistent").addProperty("transition", "none").addProperty("opacity", "1").addProperty("will-change", "initial"));
    // The counter uses caption typography, is pushed to the end with an auto start margin, keeps
    // 16px from the helper text and never wraps; the right-to-left rules below move the auto
    // margin and padding to the other side.
    css.addStyle(new CssStyle(".mdc-text-field-character-counter").addProperty("-moz-osx-font-smoothing", "grayscale").addProperty("-webkit-font-smoothing", "antialiased").addProperty("font-family", "Roboto,sans-serif").addProperty("font-family", "var(--mdc-typography-caption-font-family,var(--mdc-typography-font-family,Roboto,sans-serif))").addProperty("font-size", "0.75rem").addProperty("font-size", "var(--mdc-typography-caption-font-size,0.75rem)").addProperty("line-height", "1.25rem").addProperty("line-height", "var(--mdc-typography-caption-line-height,1.25rem)").addProperty("font-weight", "400").addProperty("font-weight", "var(--mdc-typography-caption-font-weight,400)").addProperty("letter-spacing", "0.0333333333em").addProperty("letter-spacing", "var(--mdc-typography-caption-letter-spacing,0.0333333333em)").addProperty("text-decoration", "inherit").addProperty("-webkit-text-decoration", "var(--mdc-typography-caption-text-decoration,inherit)").addProperty("text-decoration", "var(--mdc-typography-caption-text-decoration,inherit)").addProperty("text-transform", "inherit").addProperty("text-transform", "var(--mdc-typography-caption-text-transform,inherit)").addProperty("display", "block").addProperty("margin-top", "0").addProperty("line-height", "normal").addProperty("margin-left", "auto").addProperty("margin-right", "0").addProperty("padding-left", "16px").addProperty("padding-right", "0").addProperty("white-space", "nowrap"));
    css.addStyle(new CssStyle(".mdc-text-field-character-counter::before").addProperty("display", "inline-block").addProperty("width", "0").addProperty("height", "16px").addProperty("content", "\"\"").addProperty("vertical-align", "0"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field-character-counter,.mdc-text-field-character-counter[dir=rtl]").addProperty("margin-left", "0").addProperty("margin-right", "auto"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field-character-counter,.mdc-text-field-character-counter[dir=rtl]").addProperty("padding-left", "0").addProperty("padding-right", "16px"));
    // Icons centre vertically and show a pointer cursor by default.
    css.addStyle(new CssStyle(".mdc-text-field__icon").addProperty("align-self", "center").addProperty("cursor", "pointer"));
    // An icon without a tabindex, or with tabindex -1, is treated as decorative: default cursor
    // and no pointer events, so clicks pass to the field.
    css.addStyle(new CssStyle(".mdc-text-field__icon:not([tabindex]),.mdc-text-field__icon[tabindex=\"-1\"]").addProperty("cursor", "default").addProperty("pointer-events", "none"));
    // SVGs inside icons are block-level so no inline baseline gap adds height.
    css.addStyle(new CssStyle(".mdc-text-field__icon svg").addProperty("display", "block"));
    // Leading icon: 16px on its outer side and 8px towards the input; trailing icon: 12px on both
    // sides, so its right-to-left twin sets identical values.
    css.addStyle(new CssStyle(".mdc-text-field__icon--leading").addProperty("margin-left", "16px").addProperty("margin-right", "8px"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field__icon--leading,.mdc-text-field__icon--leading[dir=rtl]").addProperty("margin-left", "8px").addProperty("margin-right", "16px"));
    css.addStyle(new CssStyle(".mdc-text-field__icon--trailing").addProperty("margin-left", "12px").addProperty("margin-right", "12px"));
    css.addStyle(new CssStyle("[dir=rtl] .mdc-text-field__icon--trailing,.mdc-text-field__icon--trailing[dir=rtl]").addProperty("margin-left", "12px").addProperty("margin-right", "12px"));
    // Standard shake: X moves from 0 to +4% at 33%, to -4% at 66% and back to 0 at 100%, each step
    // with its own curve, while Y and scale stay at the -106%, 0.75 floated values. calc(0 - 0%)
    // evaluates to 0.
    css.addKeyframes(CssKeyframes.create("mdc-floating-label-shake-float-above-standard").addFrame(CssKeyframe.ofSelector("0%").addDeclaration("-webkit-transform", "translateX(calc(0 - 0%)) translateY(-106%) scale(0.75)").addDeclaration("transform", "translateX(calc(0 - 0%)) translateY(-106%) scale(0.75)")).addFrame(CssKeyframe.ofSelector("33%").addDeclaration("-webkit-animation-timing-function", "cubic-bezier(0.5,0,0.701732,0.495819)").addDeclaration("animation-timing-function", "cubic-bezier(0.5,0,0.701732,0.495819)").addDeclaration("-webkit-transform", "translateX(calc(4% - 0%)) translateY(-106%) scale(0.75)").addDeclaration("transform", "translateX(calc(4% - 0%)) translateY(-106%) scale(0.75)")).addFrame(CssKeyframe.ofSelector("66%").addDeclaration("-webkit-animation-timing-function", "cubic-bezier(0.302435,0.381352,0.55,0.956352)").addDeclaration("animation-timing-function", "cubic-bezier(0.302435,0.381352,0.55,0.956352)").addDeclaration("-webkit-transform", "translateX(calc(-4% - 0%)) translateY(-106%) scale(0.75)").addDeclaration("transform", "translateX(calc(-4% - 0%)) translateY(-106%) scale(0.75)")).addFrame(CssKeyframe.ofSelector("100%").addDeclaration("-webkit-transform", "translateX(calc(0 - 0%)) translateY(-106%) scale(0.75)").addDeclaration("transform", "translateX(calc(0 - 0%)) translateY(-106%) scale(0.75)")));
    // Radius-in animates from translate-start at scale 1 to translate-end at
    // --mdc-ripple-fg-scale; with the field's default properties both translations are 0 and the
    // scale is 1.
    css.addKeyframes(CssKeyframes.create("mdc-ripple-fg-radius-in").addFrame(CssKeyframe.ofSelector("from").addDeclaration("-webkit-animation-timing-function", "cubic-bezier(0.4,0,0.2,1)").addDeclaration("animation-timing-function", "cubic-bezier(0.4,0,0.2,1)").addDeclaration("-webkit-transform", "translate(var(--mdc-ripple-fg-translate-start,0)) scale(1)").addDeclaration("transform", "translate(var(--mdc-ripple-fg-translate-start,0)) scale(1)")).addFrame(CssKeyframe.ofSelector("to").addDeclaration("-webkit-transform", "translate(var(--mdc-ripple-fg-translate-end,0)) scale(var(--mdc-ripple-fg-scale,1))").addDeclaration("transform", "translate(var(--mdc-ripple-fg-translate-end,0)) scale(var(--mdc-ripple-fg-scale,1))")));
    // Opacity-in runs linearly from 0 to --mdc-ripple-fg-opacity; opacity-out is its reverse. That
    // property is not among the field's defaults, so the var() falls back to 0 unless it is set on
    // the element.
    css.addKeyframes(CssKeyframes.create("mdc-ripple-fg-opacity-in").addFrame(CssKeyframe.ofSelector("from").addDeclaration("-webkit-animation-timing-function", "linear").addDeclaration("animation-timing-function", "linear").addDeclaration("opacity", "0")).addFrame(CssKeyframe.ofSelector("to").addDeclaration("opacity", "var(--mdc-ripple-fg-opacity,0)")));
    css.addKeyframes(CssKeyframes.create("mdc-ripple-fg-opacity-out").addFrame(CssKeyframe.ofSelector("from").addDeclaration("-webkit-animation-timing-function", "linear").addDeclaration("animation-timing-function", "linear").addDeclaration("opacity", "var(--mdc-ripple-fg-opacity,0)")).addFrame(CssKeyframe.ofSelector("to").addDeclaration("opacity", "0")));
    // Outlined shake uses the same X pattern around the upgraded outlined floated position of
    // -34.75px at scale 0.75.
    css.addKeyframes(CssKeyframes.create("mdc-floating-label-shake-float-above-text-field-outlined").addFrame(CssKeyframe.ofSelector("0%").addDeclaration("-webkit-transform", "translateX(calc(0 - 0%)) translateY(-34.75px) scale(0.75)").addDeclaration("transform", "translateX(calc(0 - 0%)) translateY(-34.75px) scale(0.75)")).addFrame(CssKeyframe.ofSelector("33%").addDeclaration("-webkit-animation-timing-function", "cubic-bezier(0.5,0,0.701732,0.495819)").addDeclaration("animation-timing-function", "cubic-bezier(0.5,0,0.701732,0.495819)").addDeclaration("-webkit-transform", "translateX(calc(4% - 0%)) translateY(-34.75px) scale(0.75)").addDeclaration("transform", "translateX(calc(4% - 0%)) translateY(-34.75px) scale(0.75)")).addFrame(CssKeyframe.ofSelector("66%").addDeclaration("-webkit-animation-timing-function", "cubic-bezier(0.302435,0.381352,0.55,0.956352)").addDeclaration("animation-timing-function", "cubic-bezier(0.302435,0.381352,0.55,0.956352)").addDeclaration("-webkit-transform", "translateX(calc(-4% - 0%)) translateY(-34.75px) scale(0.75)").addDeclaration("transform", "translateX(calc(-4% - 0%)) translateY(-34.75px) scale(0.75)")).addFrame(CssKeyframe.ofSelector("100%").addDeclaration("-webkit-transform", "translateX(calc(0 - 0%)) translateY(-34.75px) scale(0.75)").addDeclaration("transform", "translateX(calc(0 - 0%)) translateY(-34.75px) scale(0.75)")));
    // Filled-textarea shake centres on -10.25px at scale 0.75, matching that variant's floated
    // rule.
    css.addKeyframes(CssKeyframes.create("mdc-floating-label-shake-float-above-textarea-filled").addFrame(CssKeyframe.ofSelector("0%").addDeclaration("-webkit-transform", "translateX(calc(0 - 0%)) translateY(-10.25px) scale(0.75)").addDeclaration("transform", "translateX(calc(0 - 0%)) translateY(-10.25px) scale(0.75)")).addFrame(CssKeyframe.ofSelector("33%").addDeclaration("-webkit-animation-timing-function", "cubic-bezier(0.5,0,0.701732,0.495819)").addDeclaration("animation-timing-function", "cubic-bezier(0.5,0,0.701732,0.495819)").addDeclaration("-webkit-transform", "translateX(calc(4% - 0%)) translateY(-10.25px) scale(0.75)").addDeclaration("transform", "translateX(calc(4% - 0%)) translateY(-10.25px) scale(0.75)")).addFrame(CssKeyframe.ofSelector("66%").addDeclaration("-webkit-animation-timing-function", "cubic-bezier(0.302435,0.381352,0.55,0.956352)").addDeclaration("animation-timing-function", "cubic-bezier(0.302435,0.381352,0.55,0.956352)").addDeclaration("-webkit-transform", "translateX(calc(-4% - 0%)) translateY(-10.25px) scale(0.75)").addDeclaration("transform", "translateX(calc(-4% - 0%)) translateY(-10.25px) scale(0.75)")).addFrame(CssKeyframe.ofSelector("100%").addDeclaration("-webkit-transform", "translateX(calc(0 - 0%)) translateY(-10.25px) scale(0.75)").addDeclaration("transform", "translateX(calc(0 - 0%)) translateY(-10.25px) scale(0.75)")));
    // Outlined-textarea shake centres on -24.75px at scale 0.75, matching that variant's upgraded
    // floated rule.
    css.addKeyframes(CssKeyframes.create("mdc-floating-label-shake-float-above-textarea-outlined").addFrame(CssKeyframe.ofSelector("0%").addDeclaration("-webkit-transform", "translateX(calc(0 - 0%)) translateY(-24.75px) scale(0.75)").addDeclaration("transform", "translateX(calc(0 - 0%)) translateY(-24.75px) scale(0.75)")).addFrame(CssKeyframe.ofSelector("33%").addDeclaration("-webkit-animation-timing-function", "cubic-bezier(0.5,0,0.701732,0.495819)").addDeclaration("animation-timing-function", "cubic-bezier(0.5,0,0.701732,0.495819)").addDeclaration("-webkit-transform", "translateX(calc(4% - 0%)) translateY(-24.75px) scale(0.75)").addDeclaration("transform", "translateX(calc(4% - 0%)) translateY(-24.75px) scale(0.75)")).addFrame(CssKeyframe.ofSelector("66%").addDeclaration("-webkit-animation-timing-function", "cubic-bezier(0.302435,0.381352,0.55,0.956352)").addDeclaration("animation-timing-function", "cubic-bezier(0.302435,0.381352,0.55,0.956352)").addDeclaration("-webkit-transform", "translateX(calc(-4% - 0%)) translateY(-24.75px) scale(0.75)").addDeclaration("transform", "translateX(calc(-4% - 0%)) translateY(-24.75px) scale(0.75)")).addFrame(CssKeyframe.ofSelector("100%").addDeclaration("-webkit-transform", "translateX(calc(0 - 0%)) translateY(-24.75px) scale(0.75)").addDeclaration("transform", "translateX(calc(0 - 0%)) translateY(-24.75px) scale(0.75)")));
    // Leading-icon shake subtracts 32px from each X value, so at 33% the label is at 4% - 32px,
    // staying over the shifted floated position.
    css.addKeyframes(CssKeyframes.create("mdc-floating-label-shake-float-above-text-field-outlined-leading-icon").addFrame(CssKeyframe.ofSelector("0%").addDeclaration("-webkit-transform", "translateX(calc(0 - 32px)) translateY(-34.75px) scale(0.75)").addDeclaration("transform", "translateX(calc(0 - 32px)) translateY(-34.75px) scale(0.75)")).addFrame(CssKeyframe.ofSelector("33%").addDeclaration("-webkit-animation-timing-function", "cubic-bezier(0.5,0,0.701732,0.495819)").addDeclaration("animation-timing-function", "cubic-bezier(0.5,0,0.701732,0.495819)").addDeclaration("-webkit-transform", "translateX(calc(4% - 32px)) translateY(-34.75px) scale(0.75)").addDeclaration("transform", "translateX(calc(4% - 32px)) translateY(-34.75px) scale(0.75)")).addFrame(CssKeyframe.ofSelector("66%").addDeclaration("-webkit-animation-timing-function", "cubic-bezier(0.302435,0.381352,0.55,0.956352)").addDeclaration("animation-timing-function", "cubic-bezier(0.302435,0.381352,0.55,0.956352)").addDeclaration("-webkit-transform", "translateX(calc(-4% - 32px)) translateY(-34.75px) scale(0.75)").addDeclaration("transform", "translateX(calc(-4% - 32px)) translateY(-34.75px) scale(0.75)")).addFrame(CssKeyframe.ofSelector("100%").addDeclaration("-webkit-transform", "translateX(calc(0 - 32px)) translateY(-34.75px) scale(0.75)").addDeclaration("transform", "translateX(calc(0 - 32px)) translateY(-34.75px) scale(0.75)")));
    // The -rtl set subtracts -32px, which adds 32px: the frames run 0 + 32px, 4% + 32px, -4% +
    // 32px, back to 32px, matching the +32px right-to-left floated shift.
    css.addKeyframes(CssKeyframes.create("mdc-floating-label-shake-float-above-text-field-outlined-leading-icon-rtl").addFrame(CssKeyframe.ofSelector("0%").addDeclaration("-webkit-transform", "translateX(calc(0 - -32px)) translateY(-34.75px) scale(0.75)").addDeclaration("transform", "translateX(calc(0 - -32px)) translateY(-34.75px) scale(0.75)")).addFrame(CssKeyframe.ofSelector("33%").addDeclaration("-webkit-animation-timing-function", "cubic-bezier(0.5,0,0.701732,0.495819)").addDeclaration("animation-timing-function", "cubic-bezier(0.5,0,0.701732,0.495819)").addDeclaration("-webkit-transform", "translateX(calc(4% - -32px)) translateY(-34.75px) scale(0.75)").addDeclaration("transform", "translateX(calc(4% - -32px)) translateY(-34.75px) scale(0.75)")).addFrame(CssKeyframe.ofSelector("66%").addDeclaration("-webkit-animation-timing-function", "cubic-bezier(0.302435,0.381352,0.55,0.956352)").addDeclaration("animation-timing-function", "cubic-bezier(0.302435,0.381352,0.55,0.956352)").addDeclaration("-webkit-transform", "translateX(calc(-4% - -32px)) translateY(-34.75px) scale(0.75)").addDeclaration("transform", "translateX(calc(-4% - -32px)) translateY(-34.75px) scale(0.75)")).addFrame(CssKeyframe.ofSelector("100%").addDeclaration("-webkit-transform", "translateX(calc(0 - -32px)) translateY(-34.75px) scale(0.75)").addDeclaration("transform", "translateX(calc(0 - -32px)) translateY(-34.75px) scale(0.75)")));
    // Media.valueOf looks up an enum constant by exact name, so the string must match a constant's
    // name or the call throws IllegalArgumentException. Each placeholder pseudo-element gets its
    // own rule because in CSS one unrecognised pseudo-element in a selector list invalidates the
    // whole rule.
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field:not(.mdc-text-field--disabled) .mdc-text-field__input::-webkit-input-placeholder").addProperty("color", "rgba(0,0,0,0.54)"));
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field:not(.mdc-text-field--disabled) .mdc-text-field__input:-ms-input-placeholder").addProperty("color", "rgba(0,0,0,0.54)"));
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field:not(.mdc-text-field--disabled) .mdc-text-field__input::-ms-input-placeholder").addProperty("color", "rgba(0,0,0,0.54)"));
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field:not(.mdc-text-field--disabled) .mdc-text-field__input::placeholder").addProperty("color", "rgba(0,0,0,0.54)"));
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field:not(.mdc-text-field--disabled) .mdc-text-field__input:-ms-input-placeholder").addProperty("color", "rgba(0,0,0,0.54)"));
    // Placeholders are hidden by default and fade with a 67ms transition, so they do not collide
    // with an unfloated label.
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field__input::-webkit-input-placeholder").addProperty("transition", "opacity 67ms cubic-bezier(0.4,0,0.2,1)").addProperty("opacity", "0"));
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field__input:-ms-input-placeholder").addProperty("transition", "opacity 67ms cubic-bezier(0.4,0,0.2,1)").addProperty("opacity", "0"));
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field__input::-ms-input-placeholder").addProperty("transition", "opacity 67ms cubic-bezier(0.4,0,0.2,1)").addProperty("opacity", "0"));
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field__input::placeholder").addProperty("transition", "opacity 67ms cubic-bezier(0.4,0,0.2,1)").addProperty("opacity", "0"));
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field__input:-ms-input-placeholder").addProperty("transition", "opacity 67ms cubic-bezier(0.4,0,0.2,1)").addProperty("opacity", "0"));
    // Placeholders appear in full-width fields, fields without a label and focused fields, after a
    // 40ms delay over 110ms, giving the label time to float first.
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field--fullwidth .mdc-text-field__input::-webkit-input-placeholder,.mdc-text-field--no-label .mdc-text-field__input::-webkit-input-placeholder,.mdc-text-field--focused .mdc-text-field__input::-webkit-input-placeholder").addProperty("transition-delay", "40ms").addProperty("transition-duration", "110ms").addProperty("opacity", "1"));
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field--fullwidth .mdc-text-field__input:-ms-input-placeholder,.mdc-text-field--no-label .mdc-text-field__input:-ms-input-placeholder,.mdc-text-field--focused .mdc-text-field__input:-ms-input-placeholder").addProperty("transition-delay", "40ms").addProperty("transition-duration", "110ms").addProperty("opacity", "1"));
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field--fullwidth .mdc-text-field__input::-ms-input-placeholder,.mdc-text-field--no-label .mdc-text-field__input::-ms-input-placeholder,.mdc-text-field--focused .mdc-text-field__input::-ms-input-placeholder").addProperty("transition-delay", "40ms").addProperty("transition-duration", "110ms").addProperty("opacity", "1"));
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field--fullwidth .mdc-text-field__input::placeholder,.mdc-text-field--no-label .mdc-text-field__input::placeholder,.mdc-text-field--focused .mdc-text-field__input::placeholder").addProperty("transition-delay", "40ms").addProperty("transition-duration", "110ms").addProperty("opacity", "1"));
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field--fullwidth .mdc-text-field__input:-ms-input-placeholder,.mdc-text-field--no-label .mdc-text-field__input:-ms-input-placeholder,.mdc-text-field--focused .mdc-text-field__input:-ms-input-placeholder").addProperty("transition-delay", "40ms").addProperty("transition-duration", "110ms").addProperty("opacity", "1"));
    // Disabled fields show placeholders in the faded disabled colour, in each vendor form.
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field--disabled .mdc-text-field__input::-webkit-input-placeholder").addProperty("color", "rgba(0,0,0,0.38)"));
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field--disabled .mdc-text-field__input:-ms-input-placeholder").addProperty("color", "rgba(0,0,0,0.38)"));
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field--disabled .mdc-text-field__input::-ms-input-placeholder").addProperty("color", "rgba(0,0,0,0.38)"));
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field--disabled .mdc-text-field__input::placeholder").addProperty("color", "rgba(0,0,0,0.38)"));
    css.addStyle(new CssStyle(CssStyle.Media.valueOf("all"), ".mdc-text-field--disabled .mdc-text-field__input:-ms-input-placeholder").addProperty("color", "rgba(0,0,0,0.38)"));
  }
}
