/*
 * Appends timestamped, tab-separated lines to a daily text file in a log folder on external
 * storage. write first filters by level against clsConst.Log_Lebel, then calls init on every write
 * to check storage and rebuild the path, so the file name follows the current date.
 */
package common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * ログ出力を行うクラスです。
 * <pre>
 * 　ログレベル
 * 　　　　　・DEBUG・・・・　デバック時のみ使用
 * 　　　　　・INFO・・・　　　始動、終了など
 * 　　　　　・WARNING・・・　　　警告
 * 　　　　　・ERROR・・・　　　エラー
 * 　write(ログ レベル,String,String)メソッドを使ってログを出力します。
 * </pre>
 */
public class clsLog{
    //ログ出力レベル定義
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARNING = 3;
    public static final int ERROR = 4;
    public static final int NONE = 99;

    /**
     * Only init sets this path, and write uses it only after init returns true, so the empty
     * default is never opened.
     */
    private static String mLogFullPath = "";

    private static Boolean init(){
        try{
            //SDカードをチェック
            clsSDCard wSDCard = new clsSDCard();
            if(!wSDCard.checkSDCard()){
                throw new Exception(wSDCard.errorMessage());
            }

            //SDカート直下
            String wFilePath = wSDCard.getStoragePath() +  File.separator + clsConst.Log_FolderName;

            //ログ・ディレクトリの生成
            File folder = new File(wFilePath);
            if(!folder.exists()){
                // mkdirs also creates any missing parent folders; it is called only when the
                // folder is absent, because it returns false for one that already exists.
                if(!folder.mkdirs()){
                    throw new Exception(clsConst.Log_Msg_MakeFolderError);
                }
            }
            mLogFullPath = wFilePath +  File.separator + clsConst.Log_FileName + clsFunction.getDate() + ".txt";

            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * ログを出力します。
     * @param pLevel ログレベル　clsLog.∞
     * @param pTab 出力する名前
     * @param pFreeword 出力するログ本文
     */
    public static void write(int pLevel, String pTab, String pFreeword){

            if(pLevel >= clsConst.Log_Lebel)
            {
                if(init()){
                PrintWriter wPw;

                wPw = null;
                try {
                    //追記モードで開く
                    wPw = new PrintWriter(new BufferedWriter(new FileWriter(mLogFullPath,true)));

                    // Each line is the getNow timestamp, pTab and pFreeword, joined by tab
                    // characters.
                    wPw.println(clsFunction.getNow() + "\t" + pTab + "\t" + pFreeword);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (wPw != null) {
                        // Closing flushes the BufferedWriter; without it, buffered text could be
                        // lost and the file left open.
                        wPw.close();
                    }
                }
            }
        }
    }

}
