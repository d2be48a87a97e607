/*
 * Holds one row with the same genbaId and judanId keys as JudanData plus a third key, judanSubId,
 * so several kyori values can sit under one key pair. kyori is text and is neither parsed nor
 * checked.
 */
package activity.android.data;

public class JudanSubData  {

    /**
     * 現場ID
     */
    protected int genbaId;
    /**
     * 縦断ID
     */
    protected int judanId;
    /**
     * 縦断副ID
     */
    protected int judanSubId;
    /**
     * 距離(m)
     */
    protected String kyori;


    public JudanSubData(int genbaId, int judanId,
                        int judanSubId, String kyori) {

        this.genbaId = genbaId;
        this.judanId = judanId;
        this.judanSubId = judanSubId;
        this.kyori = kyori;
    }

    public int getGenbaId() {
        return genbaId;
    }

    public int getJudanId() {
        return judanId;
    }

    public int getJudanSubId() {
        return judanSubId;
    }

    public String getKyori() {
        return kyori;
    }
}
