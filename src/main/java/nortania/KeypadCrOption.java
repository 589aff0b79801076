/*
 * Boolean option, default false and needing no restart, that ControlFactory reads to let keypad
 * Enter trigger a shell's default button.
 */
package nortania;

import com.miratra.q.core.prop.BooleanProp;
import com.miratra.q.core.prop.QPropDescB;

class KeypadCrOption extends @QPropDescB(
        key = "controls.keypadCrShouldTriggerDefaultButton",
        desc = "If this option is set to `true`, pressing the CR (Enter) key on the keypad will trigger the default button. Otherwise it will be treated as CR character.",
        def = false,
        needsRestart = false
) BooleanProp {
}
