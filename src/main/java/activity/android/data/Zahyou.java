/*
 * Models one coordinate point: its position lives in a Vertex3d and its id and name in a
 * ZahyouAttribute, while the remaining fields carry optional survey data. getId and getName read
 * through the attribute, and setDeleted, setInserted and setUpdated forward to it, so the
 * attribute is where change state is tracked. Constructors fill different field subsets, and any
 * field a constructor does not assign keeps its declared default.
 */
package activity.android.data;

import activity.android.geometry.Vertex3d;

public class Zahyou {

    /**
     * The first constructor builds this with z fixed at 0.0; the others keep the Vertex3d
     * reference they are given.
     */
    protected Vertex3d vertex = null;
    protected ZahyouAttribute attribute = null;

    /**
     * Boxed fields stay null unless a constructor assigns them; genbaId, pointName, kyori, takasa
     * and memo are assigned only by the first constructor.
     */
    protected Integer genbaId = null;
    protected Integer kanmuriId = null;
    protected String pointName = null;
    protected Double tuikaKyori = null;
    protected String rcl = null;
    protected Double kyori = null;
    protected Double takasa = null;
    protected String memo = null;
    protected String pointMemo = null;
    protected int kyokusenFlg = 0;
    protected int zahyouType = 0;

    protected int sort1 = 0;
    protected int sort2 = 0;

    /**
     * Default -1 survives the first constructor, which never sets these three.
     */
    protected int rosenZahyouFlg = -1;
    protected int kyokusenSlFlg = -1;
    protected int ipId = -1;
    protected double hankeiR = 0.0;
    protected double a1Para = 0.0;
    protected double a2Para = 0.0;
    protected int noline = 0;


    /**
     * The name goes both to the attribute and to the pointName field; zahyouType, noline and the
     * rosen fields keep their defaults.
     */
    public Zahyou(int genbaId, int zahyouId, int kanmuriId, String pointName, double tuikaKyori, double xZahyou, double yZahyou, String rcl, Double kyori, Double takasa, String memo, int kyokusenFlg, int sort1, int sort2) {
        this.genbaId = genbaId;
        this.attribute = new ZahyouAttribute(zahyouId, pointName);
        this.kanmuriId = kanmuriId;
        this.pointName = pointName;
        this.tuikaKyori = tuikaKyori;
        this.vertex = new Vertex3d(xZahyou, yZahyou, 0.0d);
        this.rcl = rcl;
        this.kyori = kyori;
        this.takasa = takasa;
        this.memo = memo;
        this.kyokusenFlg = kyokusenFlg;
        this.sort1 = sort1;
        this.sort2 = sort2;

    }
    public Zahyou(int zahyouId, String name, Vertex3d vertex, int zahyouType, String rcl, double tuikaKyori,
            int kanmuriId, int rosenZahyouFlg, int kyokusenSlFlg, int ipId, double hankeiR, double rationA1, double rationA2) {
        this.vertex = vertex;
        this.attribute = new ZahyouAttribute(zahyouId, name);
        this.zahyouType = zahyouType;
        this.rcl = rcl;
        this.tuikaKyori = tuikaKyori;
        this.kanmuriId = kanmuriId;
        this.rosenZahyouFlg = rosenZahyouFlg;
        this.kyokusenSlFlg = kyokusenSlFlg;
        this.ipId = ipId;
        this.hankeiR = hankeiR;
        this.a1Para = rationA1;
        this.a2Para = rationA2;

    }
    /**
     * Same as the thirteen-argument constructor but also sets noline; with the shorter one noline
     * stays 0.
     */
    public Zahyou(int zahyouId, String name, Vertex3d vertex, int zahyouType, String rcl, double tuikaKyori,
            int kanmuriId, int rosenZahyouFlg, int kyokusenSlFlg, int ipId, double hankeiR, double rationA1, double rationA2,int noline) {
        this.vertex = vertex;
        this.attribute = new ZahyouAttribute(zahyouId, name);
        this.zahyouType = zahyouType;
        this.rcl = rcl;
        this.tuikaKyori = tuikaKyori;
        this.kanmuriId = kanmuriId;
        this.rosenZahyouFlg = rosenZahyouFlg;
        this.kyokusenSlFlg = kyokusenSlFlg;
        this.ipId = ipId;
        this.hankeiR = hankeiR;
        this.a1Para = rationA1;
        this.a2Para = rationA2;
        this.noline = noline;
    }

    /**
     * For example, Zahyou(5, "P1", v) yields id 5, name P1, zahyouType 0, null rcl, tuikaKyori
     * 0.0, kanmuriId 0, both flags and ipId -1, and zero radius and parameters.
     */
    public Zahyou(int zahyouId, String name, Vertex3d vertex) {
        this(zahyouId, name, vertex, 0, null, 0.0d, 0, -1, -1, -1, 0.0d, 0.0d, 0.0d);
    }
    

    public int getId() {
        return this.attribute.getId();
    }

    public String getName() {
        return this.attribute.getName();
    }
    /**
     * Unboxes kanmuriId; every constructor assigns it from an int, so it is never null here.
     */
    public int getKanmuriId(){
        return kanmuriId;
    }
    
    public String getRcl(){
        return rcl;
    }
    public Vertex3d getVertex() {
        return this.vertex;
    }

    // ============================================
    // 状態の設定
    // ============================================
    public void setDeleted() {
        this.attribute.setDeleted();
    }
    public void setInserted() {
        this.attribute.setInserted();
    }
    public void setUpdated() {
        this.attribute.setUpdated();
    }
    public int getZahyouType(){
        return zahyouType;
    }
    public Double getTuikaKyori(){
        return tuikaKyori;
    }
    public int getRosenZahyouFlg(){
        return rosenZahyouFlg;
    }
    public int getKyokusenSlFlg(){
        return kyokusenSlFlg;
    }
    public int getIpId(){
        return ipId;
    }
    public double getHankeiR(){
        return hankeiR;
    }
    public double getA1Para(){
        return a1Para;
    }
    public double getA2Para(){
        return a2Para;
    }
    /**
     * Returns noline, which is 0 unless the fourteen-argument constructor set it.
     */
    public int getNoLineg(){
        return noline;
    }
}
