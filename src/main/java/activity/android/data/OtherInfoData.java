/*
 * Holds four settings values, two ints and two Strings, stored once by the constructor and
 * returned by getters.
 */
package activity.android.data;

/**
 * 共通　その他データ編集　データクラス
 */
public class OtherInfoData {

    /* 確認フラグ 1でダイアログ表示しない*/
    protected int CONSENT_FLG;

    /* 最終表示箇所 */
    protected String LAST_DISP_NAME;

    /* 設計表示倍率 単位:mm */
    protected String PROT_DISP_BAIRITSU;

    /* 設計表示線幅  */
    protected int PROT_FONT_SIZE;

    /**
     * Takes camelCase parameters and stores them in upper-case fields, and the getters use a third
     * spelling, so one value appears under three names.
     */
    public OtherInfoData(int consentFlg,
                          String lastDispName,
                          String protDispBairitsu,
                          int protFontSize) {

        this.CONSENT_FLG = consentFlg;
        this.LAST_DISP_NAME = lastDispName;
        this.PROT_DISP_BAIRITSU = protDispBairitsu;
        this.PROT_FONT_SIZE = protFontSize;
    }

    public int getConsent_flg() {
        return CONSENT_FLG;
    }

    public String getLast_disp_name() {
        return LAST_DISP_NAME;
    }

    /**
     * The display scale comes back as a String, so a caller has to parse it before using it as a
     * number.
     */
    public String getProt_disp_bairitsu() {
        return PROT_DISP_BAIRITSU;
    }

    public int getProt_font_size() {
        return PROT_FONT_SIZE;
    }
}
