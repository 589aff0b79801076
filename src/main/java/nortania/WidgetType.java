/*
 * Lists the kinds of widget whose text is translated, each with a three-letter code that
 * Translator.buildLookupKey puts after the window key, as menuItem adds "mni" in wnd.mni"Open".
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public enum WidgetType {
  button              ("btn"),
  cardLabel           ("cdl"),
  category            ("ctg"),
  checkbox            ("chk"),
  combobox            ("cmb"),
  dialog              ("dlg"),
  dialogHeadline      ("hdl"),
  dialogFutherInformation("fur"),
  dialogInfo          ("inf"),
  dialogError         ("err"),
  dialogWarning       ("wrn"),
  editor              ("edt"),
  hint                ("hnt"),
  inlineHelpPanel     ("ihp"),
  label               ("lbl"),
  menu                ("mnu"),
  menuItem            ("mni"),
  notificationLink    ("ntl"),
  notificationMessage ("ntm"),
  notificationTitle   ("ntt"),
  popup               ("pop"),
  radioButton         ("rbt"),
  tab                 ("tab"),
  tableColumn         ("col"),
  tooltip             ("ttp"),
  toolBar             ("tbr"),
  toolBarTip          ("tbt"),
  window              ("wnd"),
  windowTitle         ("tle");

  /**
   * Translator reads this directly within the package; getCode exposes it elsewhere.
   */
  final String code;

  WidgetType(String code) {
    this.code = code;
  }

  @NotNull
  public String getCode() {
    return code;
  }
}
