/*
 * Supplies reset-guide content for a configuration mode by reading the activator category
 * currently held in ActivatorContext. Text, icon, help and video lookups each read one display
 * field, chosen by the mode's ConfigModeEnum type. Step lookups scan the category's link modes
 * instead. The string lookups fall back to an empty string when the category, its display or the
 * field is missing, or when the mode is not listed. The two boolean checks combine the step data
 * with the category's lead switch to decide between a step reset and a full reset.
 */
package com.tuya.smart.activator.ui.kit.utils.fileprovider

import android.text.TextUtils
import com.tuya.smart.activator.guide.api.bean.LinkModeStepBean
import com.tuya.smart.activator.guide.api.constant.ConfigModeEnum
import com.tuya.smart.activator.ui.kit.constant.ActivatorContext

/**
 * The class holds no state of its own: every call rereads
 * ActivatorContext.targetActivatorCategory, so answers follow whatever target is set at call time,
 * and mode is compared against ConfigModeEnum type values.
 */
class NetworkResetDataProvider : ResetDataProvider {
    companion object {
        const val EMPTY_STRING = "";
    }

    /**
     * Returns the button label. EZ, AP, QC and WN prefer their confirm tip when it is non-empty
     * over the add-button text, and the other listed modes use the add-button text alone.
     */
    override fun getBtnText(mode: Int): String {
        return ActivatorContext.targetActivatorCategory?.display?.run {
            when (mode) {
                ConfigModeEnum.EZ.type -> {
                    // Example: add text "Next" with confirm tip "Done" yields "Done". With a null
                    // or empty confirm tip it stays "Next", and a null add text becomes an empty
                    // string.
                    var btnText: String = ezAddBtText ?: EMPTY_STRING;
                    if (!TextUtils.isEmpty(ezTipConfirm)) {
                        btnText = ezTipConfirm
                    }
                    btnText
                }
                ConfigModeEnum.AP.type -> {
                    var btnText: String = apAddBtText ?: EMPTY_STRING;
                    if (!TextUtils.isEmpty(apTipConfirm)) {
                        btnText = apTipConfirm
                    }
                    btnText
                }
                ConfigModeEnum.ZIGSUB.type -> {
                    zigsubAddBtText ?: EMPTY_STRING
                }
                ConfigModeEnum.QC.type -> {
                    var btnText: String = qcAddBtText ?: EMPTY_STRING;
                    if (!TextUtils.isEmpty(qcTipConfirm)) {
                        btnText = qcTipConfirm
                    }
                    btnText
                }
                ConfigModeEnum.NB.type -> {
                    nbAddBtText ?: EMPTY_STRING
                }
                ConfigModeEnum.GPRS.type -> {
                    gprsAddBtText ?: EMPTY_STRING
                }
                ConfigModeEnum.BT.type -> {
                    btAddBtText ?: EMPTY_STRING
                }
                ConfigModeEnum.WN.type -> {
                    var btnText: String = wcAddBtText ?: EMPTY_STRING;
                    if (!TextUtils.isEmpty(wcTipConfirm)) {
                        btnText = wcTipConfirm
                    }
                    btnText
                }
                ConfigModeEnum.SUB433.type -> {
                    sub433AddBtText ?: EMPTY_STRING;
                }
                ConfigModeEnum.QRCODE.type -> {
                    qrAddBtText ?: EMPTY_STRING
                }
                else -> {
                    EMPTY_STRING
                }
            }
        }
            ?: EMPTY_STRING
    }

    /**
     * Returns the description from the mode's tip field, with null mapped to an empty string.
     * Unlike the button text, there is no fallback between fields.
     */
    override fun getFullDesc(mode: Int): String {
        return ActivatorContext.targetActivatorCategory?.display?.run {
            when (mode) {
                ConfigModeEnum.EZ.type -> {
                    ezTip ?: EMPTY_STRING
                }
                ConfigModeEnum.AP.type -> {
                    apTip ?: EMPTY_STRING
                }
                ConfigModeEnum.ZIGSUB.type -> {
                    zigsubTip ?: EMPTY_STRING
                }
                ConfigModeEnum.QC.type -> {
                    qcTip ?: EMPTY_STRING
                }
                ConfigModeEnum.NB.type -> {
                    nbTip ?: EMPTY_STRING
                }
                ConfigModeEnum.GPRS.type -> {
                    gprsTip ?: EMPTY_STRING
                }
                ConfigModeEnum.BT.type -> {
                    btTip ?: EMPTY_STRING
                }
                ConfigModeEnum.WN.type -> {
                    wcTip ?: EMPTY_STRING
                }
                ConfigModeEnum.SUB433.type -> {
                    sub433Tip ?: EMPTY_STRING;
                }
                ConfigModeEnum.QRCODE.type -> {
                    qrTip ?: EMPTY_STRING
                }
                else -> {
                    EMPTY_STRING
                }
            }
        }
            ?: EMPTY_STRING
    }

    /**
     * Returns the tip icon URL, using the same mode-to-field mapping as the description, and an
     * empty string when nothing is configured.
     */
    override fun getFullIconUrl(mode: Int): String {
        return ActivatorContext.targetActivatorCategory?.display?.run {
            when (mode) {
                ConfigModeEnum.EZ.type -> {
                    ezTipIconUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.AP.type -> {
                    apTipIconUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.ZIGSUB.type -> {
                    zigsubTipIconUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.QC.type -> {
                    qcTipIconUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.NB.type -> {
                    nbTipIconUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.GPRS.type -> {
                    gprsTipIconUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.BT.type -> {
                    btTipIconUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.WN.type -> {
                    wcTipIconUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.SUB433.type -> {
                    sub433TipIconUrl ?: EMPTY_STRING;
                }
                ConfigModeEnum.QRCODE.type -> {
                    qrTipIconUrl ?: EMPTY_STRING
                }
                else -> {
                    EMPTY_STRING
                }
            }
        }
            ?: EMPTY_STRING
    }

    /**
     * Returns the help page URL from the mode's help field. It is empty when the category, display
     * or field is missing, or when the mode is not listed.
     */
    override fun getOldH5Url(mode: Int): String {
        return ActivatorContext.targetActivatorCategory?.display?.run {
            when (mode) {
                ConfigModeEnum.EZ.type -> {
                    ezHelpUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.AP.type -> {
                    apHelpUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.ZIGSUB.type -> {
                    zigsubHelpUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.QC.type -> {
                    qcHelpUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.NB.type -> {
                    nbHelpUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.GPRS.type -> {
                    gprsHelpUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.BT.type -> {
                    btHelpUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.WN.type -> {
                    wcHelpUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.SUB433.type -> {
                    sub433HelpUrl ?: EMPTY_STRING;
                }
                ConfigModeEnum.QRCODE.type -> {
                    qrHelpUrl ?: EMPTY_STRING
                }
                else -> {
                    EMPTY_STRING
                }
            }
        }
            ?: EMPTY_STRING
    }

    /**
     * Reads the lead steps from the category's link modes rather than from its display fields.
     */
    override fun getStepData(mode: Int): List<LinkModeStepBean> {
        return ActivatorContext.targetActivatorCategory?.run {
            linkModes?.run {
                // The return inside this inline forEach leaves getStepData itself. So the first
                // link mode whose linkMode equals mode wins, later duplicates are ignored, and
                // null entries never match.
                forEach {
                    if (it?.linkMode == mode) {
                        return it.leadList
                    }
                }
                // Reached only when no entry matched. A null link mode list or a null category
                // also ends in an empty list.
                emptyList()
            }
                ?: emptyList()
        }
            ?: emptyList()
    }


    /**
     * Returns the video URL, with the same mode-to-field mapping and empty-string fallback as the
     * other string lookups.
     */
    override fun getVideoUrl(mode: Int): String {
        return ActivatorContext.targetActivatorCategory?.display?.run {
            when (mode) {
                ConfigModeEnum.EZ.type -> {
                    ezVideoUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.AP.type -> {
                    apVideoUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.ZIGSUB.type -> {
                    zigsubVideoUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.QC.type -> {
                    qcVideoUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.NB.type -> {
                    nbVideoUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.GPRS.type -> {
                    gprsVideoUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.BT.type -> {
                    btVideoUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.WN.type -> {
                    wcVideoUrl ?: EMPTY_STRING
                }
                ConfigModeEnum.SUB433.type -> {
                    sub433VideoUrl ?: EMPTY_STRING;
                }
                ConfigModeEnum.QRCODE.type -> {
                    qrVideoUrl ?: EMPTY_STRING
                }
                else -> {
                    EMPTY_STRING
                }
            }
        }
            ?: EMPTY_STRING
    }

    /**
     * True only when a category is set and getStepData finds at least one step for the mode.
     * Unlike isUseFullReset, this check does not consult the category's isEnableLead switch.
     */
    override fun isHasStepReset(mode: Int): Boolean {
        if (ActivatorContext.targetActivatorCategory == null) {
            return false
        }
        return getStepData(mode).isNotEmpty()
    }

    override fun isUseFullReset(mode: Int): Boolean {
        // Full reset unless the category enables lead steps and has some for this mode
        return ActivatorContext.targetActivatorCategory?.run {
            // Example: isEnableLead true with two steps for the mode gives false, and isEnableLead
            // false gives true whatever the steps. A missing category falls through to true below.
            !isEnableLead || getStepData(mode).isEmpty()
        }
            ?: true
    }
}
