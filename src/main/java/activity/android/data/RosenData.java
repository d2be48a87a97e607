/*
 * Holds one set of values keyed by genbaId and rosenId, with rosenKanmuriId and kakufukuKeisanFlg
 * as ints and the seven other values as doubles. All eleven fields are primitives, so none can be
 * null, and each getter returns exactly what the constructor stored.
 */
package activity.android.data;

public class RosenData {

    /*
     * 現場ID
     */
    protected int genbaId;
    /*
     * 路線ID
     */
    protected int rosenId;
    /*
     * BP追加距離
     */
    protected double bpTuika;
    /*
     * 間隔
     */
    protected double kankaku;
    /*
     * 冠ID
     */
    protected int rosenKanmuriId;
    /*
     * 分割数
     */
    protected double bunkatu;
    /*
     * 左勾配
     */
    protected double leftKoubai;
    /*
     * 右勾配
     */
    protected double rightKoubai;
    /*
     * 左幅
     */
    protected double leftHaba;
    /*
     * 右幅
     */
    protected double rightHaba;
    /*
     * 拡幅計算フラグ
     */
    protected int kakufukuKeisanFlg;


    /**
     * コンストラクタ
     */
    public RosenData(int genbaId, int rosenId, double bpTuika, double kankaku,
                     int rosenKanmuriId, double bunkatu, double leftKoubai,
                     double rightKoubai, double leftHaba, double rightHaba,
                     int kakufukuKeisanFlg) {

        // Each argument is copied straight into its field with no range check, so a zero or
        // negative kankaku or bunkatu is stored as given.
        this.genbaId = genbaId;
        this.rosenId = rosenId;
        this.bpTuika = bpTuika;
        this.kankaku = kankaku;
        this.rosenKanmuriId = rosenKanmuriId;
        // bunkatu is a double, not an int, so a fractional value such as 2.5 is kept as is.
        this.bunkatu = bunkatu;
        this.leftKoubai = leftKoubai;
        this.rightKoubai = rightKoubai;
        this.leftHaba = leftHaba;
        this.rightHaba = rightHaba;
        this.kakufukuKeisanFlg = kakufukuKeisanFlg;

    }


    public int getGenbaId() {
        return this.genbaId;
    }

    public int getRosenId() {
        return this.rosenId;
    }

    public double getBpTuika() {
        return this.bpTuika;
    }

    public double getKankaku() {
        return this.kankaku;
    }

    public int getRosenKanmuriId() {
        return this.rosenKanmuriId;
    }

    public double getBunkatu() {
        return this.bunkatu;
    }

    /**
     * The left and right values are independent fields, and nothing here requires them to match.
     */
    public double getLeftKoubai() {
        return this.leftKoubai;
    }

    public double getRightKoubai() {
        return this.rightKoubai;
    }

    public double getLeftHaba() {
        return this.leftHaba;
    }

    public double getRightHaba() {
        return this.rightHaba;
    }

    public int getKakufukuKeisanFlg() {
        return this.kakufukuKeisanFlg;
    }

}
