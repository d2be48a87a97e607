/*
 * Stores four points named A, B, D and E for one sumikiri_id as x and y coordinate strings, with
 * sumikiri_4point_id identifying the record; there is no point C in this type, and each value is
 * only set in the constructor and returned through its own getter.
 */
package activity.android.data;

public class Sumikiri4pointData{
    protected int sumikiri_id;
    protected int sumikiri_4point_id;
    protected String pointA_x;
    protected String pointA_y;
    protected String pointB_x;
    protected String pointB_y;
    protected String pointD_x;
    protected String pointD_y;
    protected String pointE_x;
    protected String pointE_y;
    
    /**
     * Arguments run in x, y pairs for A, B, D and E in that order; strings are stored as given
     * without parsing, so a null or non-numeric coordinate is only noticed by whatever reads it
     * later.
     */
    public Sumikiri4pointData(int sumikiri_id,int sumikiri_4point_id,String pointA_x, String pointA_y,
            String pointB_x,String pointB_y,String pointD_x,String pointD_y,String pointE_x,String pointE_y){
        this.sumikiri_id = sumikiri_id;
        this.sumikiri_4point_id = sumikiri_4point_id;
        this.pointA_x = pointA_x;
        this.pointA_y = pointA_y;
        this.pointB_x = pointB_x;
        this.pointB_y = pointB_y;
        
        this.pointD_x = pointD_x;
        this.pointD_y = pointD_y;
        this.pointE_x = pointE_x;
        this.pointE_y = pointE_y;
    }
    public int getSumikiri_id(){
        return sumikiri_id;
    }
    public int getSumikiri_4point_id(){
        return sumikiri_4point_id;
    }
    public String getPointA_x(){
        return pointA_x;
    }
    public String getPointA_y(){
        return pointA_y;
    }
    public String getPointB_x(){
        return pointB_x;
    }
    public String getPointB_y(){
        return pointB_y;
    }
    public String getPointD_x(){
        return pointD_x;
    }
    public String getPointD_y(){
        return pointD_y;
    }
    public String getPointE_x(){
        return pointE_x;
    }
    public String getPointE_y(){
        return pointE_y;
    }
}
