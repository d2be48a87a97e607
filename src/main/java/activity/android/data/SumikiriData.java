/*
 * Describes one sumikiri entry by id and name, with integer line_type, point_flg and
 * line_length_flg codes and string line_length and line_pitch values, all set in the constructor.
 */
package activity.android.data;

public class SumikiriData{
    protected int sumikiri_id;
    protected String sumikiri_name;
    protected int line_type;
    protected int point_flg;
    protected int line_length_flg;
    protected String line_length;
    protected String line_pitch;

    /**
     * No validation or conversion is done: the int codes and the length and pitch strings are
     * stored exactly as passed, so their meaning and format are decided by the callers.
     */
    public SumikiriData(int sumikiri_id,String sumikiri_name,int line_type,int point_flg,int line_length_flg,String line_length,String line_pitch){
        this.sumikiri_id = sumikiri_id;
        this.sumikiri_name = sumikiri_name;
        this.line_type = line_type;
        this.point_flg = point_flg;
        this.line_length_flg = line_length_flg;
        this.line_length = line_length;
        this.line_pitch = line_pitch;

    }
    public int getSumikiri_id(){
        return sumikiri_id;
    }
    public String getSumikiri_name(){
        return sumikiri_name;
    }
    public int getLine_type(){
        return line_type;
    }
    public int getPoint_flg(){
        return point_flg;
    }
    public int getLine_length_flg(){
        return line_length_flg;
    }
    public String getLine_length(){
        return line_length;
    }
    public String getLine_pitch(){
        return line_pitch;
    }
}
