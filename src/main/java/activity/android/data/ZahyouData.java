/*
 * Flat record for one coordinate point, holding x and y as plain doubles instead of a Vertex3d,
 * with distances, height, memos, flags and two sort keys. Every field is primitive or String, so
 * numeric values can never be null. The two constructors differ only in whether noline is
 * assigned.
 */
package activity.android.data;

public class ZahyouData {

    protected int genbaId;
    protected int zahyouId;
    protected int kanmuriId;
    protected String pointName;
    protected double tuikaKyori;
    /**
     * Raw plane coordinates; unlike Zahyou there is no z value.
     */
    protected double xZahyou;
    protected double yZahyou;
    protected String rcl;
    protected double kyori;
    protected double takasa;
    protected String memo;
    protected String pointMemo;
    protected int kyokusenFlg;
    protected int zahyouType;
    protected int sort1;
    protected int sort2;
    protected int noline;

    /**
     * Leaves noline at its Java default 0.
     */
    public ZahyouData(int genbaId, int zahyouId, int kanmuriId, String pointName, double tuikaKyori, double xZahyou, double yZahyou, String rcl, double kyori, double takasa, String memo,String pointMemo, int kyokusenFlg, int zahyouType, int sort1, int sort2) {
        this.genbaId = genbaId;
        this.zahyouId = zahyouId;
        this.kanmuriId = kanmuriId;
        this.pointName = pointName;
        this.tuikaKyori = tuikaKyori;
        this.xZahyou = xZahyou;
        this.yZahyou = yZahyou;
        this.rcl = rcl;
        this.kyori = kyori;
        this.takasa = takasa;
        this.memo = memo;
        this.pointMemo = pointMemo;
        this.kyokusenFlg = kyokusenFlg;
        this.zahyouType = zahyouType;
        this.sort1 = sort1;
        this.sort2 = sort2;
    }
    
    /**
     * Argument order after rcl is kyori, takasa, memo, pointMemo, kyokusenFlg, zahyouType, sort1,
     * sort2 and then noline; adjacent same-typed arguments such as sort1 and sort2 swap silently
     * if passed out of order.
     */
    public ZahyouData(int genbaId, int zahyouId, int kanmuriId, String pointName, double tuikaKyori, double xZahyou, double yZahyou, String rcl, double kyori, double takasa, String memo,String pointMemo, int kyokusenFlg, int zahyouType, int sort1, int sort2,int noline) {
        this.genbaId = genbaId;
        this.zahyouId = zahyouId;
        this.kanmuriId = kanmuriId;
        this.pointName = pointName;
        this.tuikaKyori = tuikaKyori;
        this.xZahyou = xZahyou;
        this.yZahyou = yZahyou;
        this.rcl = rcl;
        this.kyori = kyori;
        this.takasa = takasa;
        this.memo = memo;
        this.pointMemo = pointMemo;
        this.kyokusenFlg = kyokusenFlg;
        this.zahyouType = zahyouType;
        this.sort1 = sort1;
        this.sort2 = sort2;
        this.noline = noline;
    }
    public int getGenbaId() {
        return genbaId;
    }

    public int getZahyouId() {
        return zahyouId;
    }

    public int getKanmuriId() {
        return kanmuriId;
    }

    public String getPointName() {
        return pointName;
    }

    /**
     * tuikaKyori, kyori and takasa are returned exactly as passed, with no rounding or conversion.
     */
    public double getTuikaKyori() {
        return tuikaKyori;
    }

    public double getXZahyou() {
        return xZahyou;
    }

    public double getYZahyou() {
        return yZahyou;
    }

    public String getRCL() {
        return rcl;
    }

    public double getKyori() {
        return kyori;
    }
    public double getTakasa() {
        return takasa;
    }
    public String getMemo() {
        return memo;
    }
    public String getPointMemo(){return pointMemo;}
    public int getKyokusenFlg() {
        return kyokusenFlg;
    }
    public int getZahyouType() {
        return zahyouType;
    }
    /**
     * sort1 and sort2 are returned as stored; nothing in this type orders records by them.
     */
    public int getSort1() {
        return sort1;
    }
    public int getSort2() {
        return sort2;
    }
    /**
     * Returns noline, 0 when the sixteen-argument constructor was used.
     */
    public int getnoline(){
        return noline;
    }
}
