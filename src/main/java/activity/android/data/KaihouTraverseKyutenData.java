/*
 * Holds one row of three int keys and five Strings, matching HoushaTraverseKyutenData apart from
 * the key names. genbaId and kaihouId repeat the keys of KaihouTraverseData, kaihouKyutenId is the
 * row's own key, and the angle, distance and X/Y/Z values are kept as text exactly as passed. No
 * key or number check is made.
 */
package activity.android.data;

public class KaihouTraverseKyutenData {
    
    protected int genbaId;                  // 現場ID
    protected int kaihouId;                 // 開放ID    	// null 不可
    protected int kaihouKyutenId;           // 給点ID
    /**
     * sokukaku and sokukyori are text, so their format is whatever the caller stored.
     */
    protected String sokukaku;              // 測角
    protected String sokukyori;             // 測距
    protected String xZahyou;               // X座標
    protected String yZahyou;               // Y座標
    protected String zZahyou;               // Z座標
    
    
    
    /**
     * The three int keys are positional and a swap between them compiles silently, so keep the
     * genbaId, kaihouId, kaihouKyutenId order.
     */
    public KaihouTraverseKyutenData(int genbaId,
                                    int kaihouId,
                                    int kaihouKyutenId,
                                    String sokukaku,
                                    String sokukyori,
                                    String xZahyou,
                                    String yZahyou,
                                    String zZahyou) {
        
        this.genbaId = genbaId;
        this.kaihouId = kaihouId;
        this.kaihouKyutenId = kaihouKyutenId;
        this.sokukaku = sokukaku;
        this.sokukyori = sokukyori;
        this.xZahyou = xZahyou;
        this.yZahyou = yZahyou;
        this.zZahyou = zZahyou;
    }
    
    
    public int getGenbaId() {
        return genbaId;
    }
    
    
    public int getKaihouId() {
        return kaihouId;
    }
    
    
    public int getKaihouKyutenId() {
        return kaihouKyutenId;
    }
    
    
    public String getSokukaku() {
        return sokukaku;
    }
    
    
    public String getSokukyori() {
        return sokukyori;
    }
    
    
    public String getXZahyou() {
        return xZahyou;
    }
    
    
    public String getYZahyou() {
        return yZahyou;
    }
    
    
    public String getZZahyou() {
        return zZahyou;
    }
    
    
}
