/*
 * Holds one result row of ten values: three int keys, a point name, two Double distances, three
 * Strings and an int sort value. The constructor stores each argument as passed and the getters
 * return it, so a null distance comes back out of its getter.
 */
package activity.android.data;

//**************************************************
// 陽壁計算/アップダル計算処理 > 結果表示画面
// 結果 データクラス
//**************************************************
public class OudanResultData {

    // 現場ID
    protected int genbaId;
    // 横断ID
    protected int oudanId;
    // 結果表示ID
    protected int resultId;
    // 点名
    protected String PointName;
    // 追加距離
    protected Double tuikaKyori;
    // 左・右
    protected String lr;
    // 中心距離
    protected Double centerKyori;
    // 掘削・盛土
    protected String gh;
    // 施工面積
    protected String memo;
    // 表示順
    protected int sort;

    /**
     * Arguments follow field order; lr, gh and memo are adjacent Strings, so swapping them
     * compiles and stores them swapped.
     */
    public OudanResultData(int genbaId,
                           int oudanId,
                           int resultId,
                           String PointName,
                           Double tuikaKyori,
                           String lr,
                           Double centerKyori,
                           String gh,
                           String memo,
                           int sort) {

        this.genbaId        = genbaId;
        this.oudanId        = oudanId;
        this.resultId       = resultId;
        this.PointName      = PointName;
        // This is a boxed Double, so null is accepted here and returned by getTuikaKyori; unboxing
        // that result into a double throws NullPointerException.
        this.tuikaKyori     = tuikaKyori;
        this.lr             = lr;
        this.centerKyori    = centerKyori;
        this.gh             = gh;
        this.memo           = memo;
        this.sort           = sort;
    }

    public int getGenbaId() {
        return genbaId;
    }
    public int getOudanId() {
        return oudanId;
    }
    public int getResultId() {
        return resultId;
    }
    public String getPointName() {
        return PointName;
    }
    public Double getTuikaKyori() {
        return tuikaKyori;
    }
    public String getLr() {
        return lr;
    }
    public Double getCenterKyori() {
        return centerKyori;
    }
    public String getGh() {
        return gh;
    }
    public String getMemo() {
        return memo;
    }
    /**
     * sort is a primitive int, so it is always present, unlike the two Double distances.
     */
    public int getSort() {
        return sort;
    }

}
