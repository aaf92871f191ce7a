/*
 * Reads an encrypted book file for a tap-to-read app and turns its tables into images, text, audio
 * and touch zones. Get_Factor must run first: it derives the XOR key in factor from the first 128
 * bytes, and EBK_fread and Decrypt use that key. Load_BookHeader then fills bookheader.
 * Get_Clickread_Page selects a page, Get_Clickread_study loads that page's touch zones, and
 * Get_Clickread_study_window loads the text, sound and image lists for one zone. All of them seek
 * on one shared static RandomAccessFile that is opened elsewhere. Touches are matched against
 * zones with checkPos, and queued sounds play one after another through onCompletion.
 */
package com.telvavo.chinamap;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Implements the completion listener so that each finished clip starts the next clip still queued
 * in Music.
 */
public class QY implements MediaPlayer.OnCompletionListener {
    // 静态的 RandomAccessFile 对象
    static RandomAccessFile randomAccessFile;
    /**
     * Filled by Load_BookHeader; its addresses are offsets counted from the end of the 336-byte
     * header.
     */
    ST_BOOKHEADER bookheader = new ST_BOOKHEADER();
    static int intnotebookdataddr, muluindexaddr_addr, notebook;
    static int Click_Mode = 0;
    static int page = 0;
    static int page_level = 0;
    static int[] page_num = new int[255];
    static int[] page_adr = new int[255];

    static int[] page_dir = new int[255];
    static int start = 0;
    /**
     * Record of the current page, overwritten by each Get_Clickread_Page call.
     */
    ST_PAGEDATA pagedata = new ST_PAGEDATA();
    /**
     * Offset of the current page record within the page data area; the study and click-read
     * sub-tables are addressed relative to it.
     */
    int pagesidxaddr;
    /**
     * Holds one Long file position per entry of Study_Item, at the same index: the point just
     * after that item's zone data.
     */
    ArrayList StudyZoomDataSeek = new ArrayList();
    static int music_stats = 0;
    static int mulunum;
    ArrayList Music = new ArrayList();
    ArrayList Mulu = new ArrayList();
    ArrayList Image = new ArrayList();
    int exercise_num;
    int rand_num, rand_num_max, error_num;
    String title;
    /**
     * Touch items of the current page, rebuilt by Get_Clickread_study and searched by checkPos.
     */
    ArrayList<Item_Type> Study_Item = new ArrayList<Item_Type>();

    /**
     * XOR key set by Get_Factor; it stays 0 until then, and XOR with 0 changes nothing.
     */
    int factor = 0;
    int focus = 0;
    int focus_bak = 0;
    final static int BITMAP_MAX = 4;
    /**
     * 128 reserve bytes plus 52 four-byte header fields (19 + 29 click-book fields + 4) gives 128
     * + 208 = 336, which is why every seek adds it.
     */
    final static int ST_BOOKHEADER_SIZE = 336;
    /**
     * One ST_DATAATTR entry is three ints (addr, flag, size) of 4 bytes each.
     */
    final static int ST_DATAATTR_SIZE = 12;
    byte[] jpg = null;
    byte[] wav = null;
    int[][] word_buff = new int[4][8];
    int[] rand_buff = new int[255];
    static Bitmap mFreeBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
    Bitmap[] bitmap = new Bitmap[BITMAP_MAX];
    MediaPlayer mediaPlayer;
    AnimationDrawable anim = null;

    static QY qy = new QY();
    public QY() {
    }

    /**
     * Reads 4 bytes little-endian, so bytes 01 02 03 04 give 0x04030201, then XORs them with
     * factor.
     */
    int EBK_fread() throws IOException {
        int Value = randomAccessFile.readUnsignedByte();
        Value |= randomAccessFile.readUnsignedByte() << 8;
        Value |= randomAccessFile.readUnsignedByte() << 16;
        Value |= randomAccessFile.readUnsignedByte() << 24;
        // Words equal to 0, -1, factor or ~factor are returned as stored; with factor 0x12345678 a
        // stored 0x11111111 becomes 0x03254769.
        if ((Value != 0x00000000) && (Value != 0xFFFFFFFF) && (Value != factor) && (Value != ~factor))
            Value ^= factor;  //不加密的头部数据 不能解,数据全黑也不解

        return Value;

    }

    /**
     * Returns the next size bytes rounded up to a whole number of 4-byte words (size 5 gives 8
     * bytes), so Decrypt can work on full words; throws if size is negative or runs past the end
     * of the file.
     */
    private byte[] readBlock(int size) throws IOException {
        long remain = randomAccessFile.length() - randomAccessFile.getFilePointer();
        if (size < 0 || size > remain) {
            throw new IOException( "invalid data size: " + size );
        }
        byte[] buff = new byte[(size + 3) / 4 * 4];
        randomAccessFile.read( buff, 0, buff.length );
        return buff;
    }

    public class ST_CLICKREAD {
        int flag;//点读数据标记
        ST_DATAATTR englishtext = new ST_DATAATTR();
        ST_DATAATTR chinesetext = new ST_DATAATTR();
        ST_DATAATTR spelling = new ST_DATAATTR(); //拼读
        int pic;
        int chvoice;   //中文音频
        int envoice;    //英文音频
        int delay;   //延时
    }


    /**
     * Index entry for a stored block: offset within its data area, a flag (2 marks a picture that
     * can be decoded), and byte length.
     */
    public class ST_DATAATTR {
        int addr;
        int flag;
        int size;
    }


    public class ST_PAGEDATA {
        int num;
        int study_num;
        int exercise_num;
        int dictation_num;
        int clickreadidx_addr;
        int clickread_addr;
        int study_idx_addr;
        int study_addr;
        int read_addr;
        int explain_addr;
        int exercise_addr;
        int dictation_addr;
    }


    public class ST_CLICKBOOKATTR {
        int start_page;//起始页
        int pagenum;//有效页数
        int default_delay;//跟读延迟
        int book_width;   //宽
        int book_height;   //高
        int standard_regulate;   //音量


        int clickattrdat_addr;    //点读附属文件的存放地址
        int bookname_addr;//书名
        int name_sound_addr;//书名音频地址
        int game_start_sound_addr;//游戏开始音频
        int game_end_sound_addr;//游戏结束音频
        int di_do_sound_addr;//滴滴声音频
        int followed_default_sound_addr;//跟读默认音频
        int game_right_sound_addr;//游戏正确
        int game_wrong_sound_addr;//游戏错误
        int follow_sound_addr;//跟读音频
        int null_sound_addr;//空音频
        int default_prompt_sound_addr;//默认提示音频
        int non_contr_sound_addr;//不控制音频
        int non_explain_sound_addr;//非讲读音频
        int non_read_sound_addr;//非朗读音频
        int non_dictation_sound_addr;//非听写音频
        int nongame_addr;
        int explain_default_sound_addr;//讲读默认音频
        int dictation_default_sound_addr;//听写默认音频
        int page_begin_sound_addr;//进入页音频
        int page_choose_sound_addr;//页面选择音频
        int speed_choose_sound_addr;//速度选择音频
        int validRect_addr;//有效矩形区域的地址
    }

    /**
     * Field order matches the on-disk order that Load_BookHeader reads after the 128 reserve
     * bytes.
     */
    public class ST_BOOKHEADER {
        byte[] reserve = new byte[128];
        int diandu;
        int diannao;
        int booksize;  //文件大小
        int voicenum;  //语音文件数量
        int picnum;  //图片文件数量
        int miaohuinum;  //描绘文件数量
        int mulunum;  //目录数量
        int voiceidxaddr; // 语音文件索引地址
        int picidxaddr; // 图片文件索引地址
        int voicedataddr; // 语音文件数据地址
        int picdataddr; // 图片文件数据地址
        int  textaddr; // 文本数据地址
        int pagesidxaddr; // 页数索引地址
        int pagesdataddr; // 页数数据地址
        int muluindexaddr_addr; // 目录索引地址
        int muluddr; // 目录数据地址
        int notebookdataddr;
        int hanzimiaohuiaddr;// 汉字描绘索引首地址
        int hanzimiaohuiadatddr;// 汉字描绘数据首地址
        ST_CLICKBOOKATTR clickbookattr = new ST_CLICKBOOKATTR();//点读属性
        int wholePageIdxAddr;//整页图片索引地址
        int wholePageAddr;//整页数据地址
        int binPicIdxAddr;
        int binPicDataAddr;
    }

    /**
     * Each EBK_fread advances 4 bytes, so the assignments must stay in this order to match the
     * file layout.
     */
    void Load_BookHeader() throws IOException {
        randomAccessFile.seek( bookheader.reserve.length );
        bookheader.diandu = EBK_fread();
        bookheader.diannao = EBK_fread();
        bookheader.booksize = EBK_fread();
        bookheader.voicenum = EBK_fread();
        bookheader.picnum = EBK_fread();
        bookheader.miaohuinum = EBK_fread();
        bookheader.mulunum = EBK_fread();
        bookheader.voiceidxaddr = EBK_fread();
        bookheader.picidxaddr = EBK_fread();
        bookheader.voicedataddr = EBK_fread();
        bookheader.picdataddr = EBK_fread();
        bookheader.textaddr = EBK_fread();
        bookheader.pagesidxaddr = EBK_fread();
        bookheader.pagesdataddr = EBK_fread();
        bookheader.muluindexaddr_addr = EBK_fread();
        bookheader.muluddr = EBK_fread();
        bookheader.notebookdataddr = EBK_fread();
        bookheader.hanzimiaohuiaddr = EBK_fread();
        bookheader.hanzimiaohuiadatddr = EBK_fread();
//点读属性
        bookheader.clickbookattr.start_page = EBK_fread();    //起始页
        bookheader.clickbookattr.pagenum = EBK_fread();//有效页数
        bookheader.clickbookattr.default_delay = EBK_fread();//跟读延迟
        bookheader.clickbookattr.book_width = EBK_fread();    //宽
        bookheader.clickbookattr.book_height = EBK_fread();   //高
        bookheader.clickbookattr.standard_regulate = EBK_fread();   //音量
        bookheader.clickbookattr.clickattrdat_addr = EBK_fread();
        bookheader.clickbookattr.bookname_addr = EBK_fread();
        bookheader.clickbookattr.name_sound_addr = EBK_fread();
        bookheader.clickbookattr.game_start_sound_addr = EBK_fread();
        bookheader.clickbookattr.game_end_sound_addr = EBK_fread();
        bookheader.clickbookattr.di_do_sound_addr = EBK_fread();
        bookheader.clickbookattr.followed_default_sound_addr = EBK_fread();
        bookheader.clickbookattr.game_right_sound_addr = EBK_fread();
        bookheader.clickbookattr.game_wrong_sound_addr = EBK_fread();
        bookheader.clickbookattr.follow_sound_addr = EBK_fread();
        bookheader.clickbookattr.null_sound_addr = EBK_fread();
        bookheader.clickbookattr.default_prompt_sound_addr = EBK_fread();
        bookheader.clickbookattr.non_contr_sound_addr = EBK_fread();
        bookheader.clickbookattr.non_explain_sound_addr = EBK_fread();
        bookheader.clickbookattr.non_read_sound_addr = EBK_fread();
        bookheader.clickbookattr.non_dictation_sound_addr = EBK_fread();
        bookheader.clickbookattr.nongame_addr = EBK_fread();
        bookheader.clickbookattr.explain_default_sound_addr = EBK_fread();
        bookheader.clickbookattr.dictation_default_sound_addr = EBK_fread();
        bookheader.clickbookattr.page_begin_sound_addr = EBK_fread();
        bookheader.clickbookattr.page_choose_sound_addr = EBK_fread();
        bookheader.clickbookattr.speed_choose_sound_addr = EBK_fread();
        bookheader.clickbookattr.validRect_addr = EBK_fread();
        bookheader.wholePageIdxAddr = EBK_fread();//整页索引
        bookheader.wholePageAddr = EBK_fread();// 整页数据
        bookheader.binPicIdxAddr = EBK_fread();
        bookheader.binPicDataAddr = EBK_fread();

    }


    /**
     * Returns true for either known header tag and false otherwise; it must succeed before other
     * reads, because every decoded value depends on factor.
     */
    Boolean Get_Factor() throws IOException {
        randomAccessFile.seek( 0 );
        randomAccessFile.read( bookheader.reserve, 0, bookheader.reserve.length );
        byte[] bb = new byte[128];
        String mStr = null;
        System.arraycopy( bookheader.reserve, 0, bb, 0, bb.length );
        // Old-mode key: header bytes 122, 120, 123 and 121 form the key, from the highest byte to
        // the lowest.
        factor = (bookheader.reserve[122] & 0xFF) << 24 | (bookheader.reserve[120] & 0xFF) << 16 |
                (bookheader.reserve[123] & 0xFF) << 8 | bookheader.reserve[121] & 0xFF;
        // Decrypts a copy so that reserve keeps the raw bytes for the new-mode check below.
        Decrypt( bb );
        try {
            mStr = new String( bb, 0, 10, "GBK" );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        bb = null;
        if (mStr.equals( "xebk201107" )) {// 旧模式
            Log.d("mb","旧模式");
            return true;
        } else // 新模式
        {
            try {
                mStr = new String( bookheader.reserve, 0, 10, "GBK" );
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            int i, j = 0;
            // New-mode key: four sums over reserve bytes 16 to 127, each byte shifted right by 0,
            // 2, 4 or 6 bits, keep their low 8 bits as key bytes 0 to 3; byte 2 is then cleared.
            if (mStr.equals( "madm201207" )) {
                factor = 0;
                j = 0;
                for (i = 16; i < bookheader.reserve.length; i++)
                     {
                    j += ( bookheader.reserve[i]&0xff );
                }
                factor = j&0xff;
                j = 0;
                for (i = 16; i < bookheader.reserve.length; i++ )    {
                    j += ( (bookheader.reserve[i]&0xff)>> 2);
                }
                factor|=(j&0xff)<<8;
                j = 0;
                for (i = 16; i < bookheader.reserve.length; i++)    {
                    j += ( (bookheader.reserve[i]&0xff)>> 4);
                }
                factor|=(j&0xff)<<16;
                j = 0;
                for (i = 16; i < bookheader.reserve.length; i++)    {
                    j += ( (bookheader.reserve[i]&0xff)>> 6);
                }
                factor|=(j&0xff)<<24;
               factor&=~0x00FF0000;
                return true;
            }
        }
        Log.d("mb","未知模式") ;
        return false;
    }


    /**
     * Picture entries are 12 bytes, so page 3's entry is at wholePageIdxAddr + 36 + 336; any flag
     * other than 2 gives null. It also loads that page's record as a side effect.
     */
    Bitmap Get_WholePage_Pic(int page) throws IOException {
        ST_DATAATTR t_tempdataattr_addr = new ST_DATAATTR();
        randomAccessFile.seek( bookheader.wholePageIdxAddr + page * ST_DATAATTR_SIZE + ST_BOOKHEADER_SIZE );
        t_tempdataattr_addr.addr = EBK_fread();
        t_tempdataattr_addr.flag = EBK_fread();
        t_tempdataattr_addr.size = EBK_fread();
        if (t_tempdataattr_addr.flag != 2) return null;
        randomAccessFile.seek( t_tempdataattr_addr.addr + bookheader.wholePageAddr + ST_BOOKHEADER_SIZE );
        jpg = readBlock( t_tempdataattr_addr.size );
        Get_Clickread_Page( page );
        return BitmapFactory.decodeByteArray( qy.jpg, 0, qy.jpg.length );
    }

    /**
     * The page index is a table of 4-byte offsets into the page data area; the record found there
     * fills pagedata and pagesidxaddr, which the study methods depend on.
     */
    void Get_Clickread_Page(int page) throws IOException {
        randomAccessFile.seek( bookheader.pagesidxaddr + page * 4 + ST_BOOKHEADER_SIZE );
        pagesidxaddr = EBK_fread();
        randomAccessFile.seek( bookheader.pagesdataddr + pagesidxaddr + ST_BOOKHEADER_SIZE );  //获得页数据偏移
        pagedata.num = EBK_fread();
        pagedata.study_num = EBK_fread();
        pagedata.exercise_num = EBK_fread();
        pagedata.dictation_num = EBK_fread();
        pagedata.clickreadidx_addr = EBK_fread();
        pagedata.clickread_addr = EBK_fread();
        pagedata.study_idx_addr = EBK_fread();
        pagedata.study_addr = EBK_fread();
        pagedata.read_addr = EBK_fread();
        pagedata.explain_addr = EBK_fread();
        pagedata.exercise_addr = EBK_fread();
        pagedata.dictation_addr = EBK_fread();
    }

    public class Item_Type// 讲读点
    {
        int flag;// 图标标记，低4位为热点区域个数
        ArrayList<ArrayList<Point>> StudyZoom = new ArrayList<>();  //热点区域，两点为矩形，否则为多边形
    }

    /**
     * Needs Get_Clickread_Page first. Each item record holds a flag whose low 4 bits give the zone
     * count (0 to 15), then, for each zone, a point count and that many x,y pairs.
     */
    void Get_Clickread_study() throws IOException {
        int i, j, m, ii;
        Point t_point;
        Study_Item.clear();
        StudyZoomDataSeek.clear();
        for (i = 0; i < pagedata.study_num; i++) {
            randomAccessFile.seek( pagesidxaddr + bookheader.pagesdataddr + pagedata.study_idx_addr + i * 4 + ST_BOOKHEADER_SIZE );
            j = EBK_fread();
            randomAccessFile.seek( pagesidxaddr + bookheader.pagesdataddr + j + pagedata.study_addr + ST_BOOKHEADER_SIZE );
            Item_Type item = new Item_Type();
            item.flag = EBK_fread();
            for (ii = 0; ii < (item.flag & 0x0f); ii++) {
                j = EBK_fread();
                // A point count below 2 ends this item's zones early; the item is still added.
                if (j < 2) break;
                ArrayList<Point> ArrayPoint = new ArrayList<Point>();
                 // Two points are opposite rectangle corners that checkRect tests; three or more
                 // points form a polygon.
                 if (j == 2) {
                    t_point = new Point( EBK_fread(), EBK_fread() );
                    ArrayPoint.add( t_point );
                    t_point = new Point( EBK_fread(), EBK_fread() );   //  对角顶点
                     ArrayPoint.add( t_point );
                } else {
                    for (m = 0; m < j; m++) {
                        Point point = new Point( EBK_fread(), EBK_fread() );
                        ArrayPoint.add( point );
                    }
                }
                item.StudyZoom.add( ArrayPoint );
            }
            Study_Item.add( item );
            // getFilePointer returns a long, so the list stores a boxed Long; study_window casts
            // it back.
            StudyZoomDataSeek.add( randomAccessFile.getFilePointer() );
        }

    }

    /**
     * study_num indexes Study_Item and StudyZoomDataSeek. The three output lists are cleared
     * first, so a missing marker value leaves them empty.
     */
    void Get_Clickread_study_window(int study_num) throws IOException {
        randomAccessFile.seek( (Long) StudyZoomDataSeek.get( study_num ) );
        ArrayList arrayList = new ArrayList();
        Image.clear();
        Mulu.clear();
        Music.clear();
        // The data after the zones must start with this marker value, or nothing is loaded.
        if (EBK_fread() != 0x736F70 ) return;
        int exit_num = EBK_fread();
        for (int i = 0; i < exit_num; i++)
        {
            arrayList.add( EBK_fread() );
        }

        for (int i = 0; i < exit_num; i++) {
            int m = (int) arrayList.get( i );
            // Entry numbers start at 1 and 0 means no entry, so entry m uses index slot m - 1.
            if (m != 0)
            {
                randomAccessFile.seek( pagesidxaddr + bookheader.pagesdataddr + pagedata.clickreadidx_addr + (m - 1) * 4 + ST_BOOKHEADER_SIZE );
                m = EBK_fread();
                randomAccessFile.seek( pagesidxaddr + bookheader.pagesdataddr + m + pagedata.clickread_addr + ST_BOOKHEADER_SIZE );
                ST_DATAATTR text = new ST_DATAATTR();
                text.addr = EBK_fread();
                text.flag = EBK_fread();
                text.size = EBK_fread();
                if (text.size != 0)   //文本
                {
                    // Remember the position after the text entry, because the sound and image
                    // numbers follow it.
                    long off = randomAccessFile.getFilePointer();
                    randomAccessFile.seek( bookheader.textaddr + text.addr + ST_BOOKHEADER_SIZE );
                    byte[] buff0 = readBlock( text.size );
                    Decrypt( buff0 );
                    int k;
                    // Trims trailing zero bytes and then trailing spaces; k > 0 keeps at least one
                    // byte. For example, size 8 holding "AB" plus two spaces and four zeros ends
                    // at size 2.
                    for (k = text.size - 1; k > 0; k--) {
                        if (buff0[k] != 0) break;
                        text.size--;
                    }
                    for (k = text.size - 1; k > 0; k--) {
                        if (buff0[k] != ' ') break;
                        text.size--;
                    }
                    Mulu.add( new String( buff0, 0, text.size, "GBK" ) );
                    randomAccessFile.seek( off );
                }
                //音频
                int en = EBK_fread();
                // -1 marks no sound or no image for this entry.
                if (en != -1) Music.add( en );
                int img = EBK_fread();
                if (img != -1) Image.add( img );
            }
        }
    }

    /**
     * Plays the head of the Music queue and removes it; onCompletion calls back here, so the queue
     * drains one clip per completion. music_stats is set to 0 once the queue is empty.
     */
    void Play_Clickread_study_Music() throws IOException {

        if (Music.size() != 0) {
            if (mediaPlayer!=null)
                mediaPlayer.release();
           ST_DATAATTR voice = new ST_DATAATTR();
           randomAccessFile.seek( bookheader.voiceidxaddr + (int) Music.get( 0 ) * ST_DATAATTR_SIZE + ST_BOOKHEADER_SIZE );
           voice.addr = EBK_fread();
           voice.flag = EBK_fread();
           voice.size = EBK_fread();
           mediaPlayer = new MediaPlayer();
           // Plays a slice of the open book file, starting at the voice data offset and running
           // for voice.size bytes, with no copy; prepare blocks until the player is ready.
           mediaPlayer.setDataSource( randomAccessFile.getFD(), bookheader.voicedataddr + voice.addr + ST_BOOKHEADER_SIZE, voice.size );
           mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener( this );
           mediaPlayer.start();
           Music.remove( 0 );
       }
        else music_stats = 0;
    }

    /**
     * Returns i * 16 + j for the first matching zone j of item i, so item 2 zone 1 gives 33;
     * divide by 16 and take the remainder to split it. Zone counts come from 4 bits, so j stays
     * under 16. Returns -1 when nothing matches.
     */
    public static int checkPos(Point clickPoint, ArrayList<Item_Type> study_item) {
        for (int i = 0; i < study_item.size(); i++) {
            Item_Type t_studyItemType = study_item.get( i );
            for (int j = 0; j < t_studyItemType.StudyZoom.size(); j++) {
                ArrayList<Point> arrayListPoint = t_studyItemType.StudyZoom.get( j );  //一个热点
                if (arrayListPoint.size() == 2) {  //矩形
                    if (checkRect( clickPoint, arrayListPoint.get( 0 ), arrayListPoint.get( 1 ) )) {
                        return i * 16 + j;
                    }
                } else {
                    if (checkPolygon( clickPoint, arrayListPoint )) {
                        return i * 16 + j;
                    }
                }

            }

        }
        return -1;
    }


    /**
     * A quick bounding-box check comes first. Then a horizontal ray from the click to the box's
     * right edge is tested against the edges between consecutive listed points, and an odd number
     * of crossings means inside.
     */
    public static boolean checkPolygon(Point clickPoint, ArrayList<Point> arrayListPoint) {
        boolean isFind = false;
        int count = 0;
        Rect rect = new Rect();
        rect.left = rect.right = arrayListPoint.get( 0 ).x;
        rect.top = rect.bottom = arrayListPoint.get( 0 ).y;
        for (int i = 1; i < arrayListPoint.size() - 1; i++) {
            if (arrayListPoint.get( i ).x < rect.left) {
                rect.left = arrayListPoint.get( i ).x;
            }
            if (arrayListPoint.get( i ).x > rect.right) {
                rect.right = arrayListPoint.get( i ).x;
            }
            if (arrayListPoint.get( i ).y < rect.top) {
                rect.top = arrayListPoint.get( i ).y;
            }
            if (arrayListPoint.get( i ).y > rect.bottom) {
                rect.bottom = arrayListPoint.get( i ).y;
            }
        }

        if (clickPoint.x >= rect.left && clickPoint.x <= rect.right && clickPoint.y >= rect.top && clickPoint.y <= rect.bottom) {    //不在大区域内的直接跳出
            for (int i = 0; i < arrayListPoint.size() - 1; i++) {
                if (QY.isIntersectLineWithLine( clickPoint.x, clickPoint.y, rect.right, clickPoint.y, arrayListPoint.get( i ).x, arrayListPoint.get( i ).y, arrayListPoint.get( i + 1 ).x, arrayListPoint.get( i + 1 ).y )) {
                    count++;
                }
            }
            if (1 == (count & 1)) {
                isFind = true;
            }
        }
        return isFind;
    }

    /**
     * Uses strict comparisons, so points on the border miss. point1 must be the smaller corner:
     * with corners (0,0) and (10,10), (5,5) hits and (0,5) misses.
     */
    public static boolean checkRect(Point checkPoint, Point point1, Point point2) {
        if (checkPoint.x > point1.x && checkPoint.x < point2.x && checkPoint.y > point1.y && checkPoint.y < point2.y) {
            return true;
        }
        return false;
    }


    /**
     * Two segments intersect if their bounding boxes overlap and each segment's endpoints lie on
     * opposite sides of, or on, the other segment's line; the >= 0 makes touching count as a
     * crossing.
     */
    public static boolean isIntersectLineWithLine(long px1, long py1, long px2, long py2, long px3, long py3, long px4, long py4) {
        if (max( px1, px2 ) < min( px3, px4 ) || max( px3, px4 ) < min( px1, px2 ) || max( py1, py2 ) < min( py3, py4 ) || max( py3, py4 ) < min( py1, py2 )) {
            return false;
        }
        if (multiply( px3, py3, px2, py2, px1, py1 ) * multiply( px2, py2, px4, py4, px1, py1 ) >= 0 && multiply( px1, py1, px4, py4, px3, py3 ) * multiply( px4, py4, px2, py2, px3, py3 ) >= 0) {
            return true;
        } else {
            return false;
        }
    }

    public static long max(long i, long j) {
        if (i > j) {
            return i;
        }
        return j;
    }

    public static long min(long i, long j) {
        if (i < j) {
            return i;
        }
        return j;
    }

    /**
     * Cross product of (p1 - p0) and (p2 - p0), computed in long; for (0,0), (1,0), (0,1) it gives
     * 1, and its sign tells which side of the first vector p2 lies on.
     */
    public static long multiply(long x0, long y0, long x1, long y1, long x2, long y2) {
        return (x1 - x0) * (y2 - y0) - (x2 - x0) * (y1 - y0);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        try {
            Play_Clickread_study_Music();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on 4-byte little-endian words with the same skip rule as EBK_fread. The length must be
     * a multiple of 4, as readBlock's arrays are; the compound ^= keeps only the low 8 bits of
     * each shifted key.
     */
    public void Decrypt(byte[] str) {
        int temp;
        for (int i = 0; i < str.length; i += 4) {
            temp = ((str[i + 3] & 0xff) << 24) | ((str[i + 2] & 0xff) << 16) | ((str[i + 1] & 0xff) << 8) | (str[i] & 0xff);
            if ((temp != 0x00000000) && (temp != 0xFFFFFFFF) && (temp != factor) && (temp != ~factor)) {
                str[i] ^= factor & 0xff;
                str[i + 1] ^= factor >> 8;
                str[i + 2] ^= factor >> 16;
                str[i + 3] ^= factor >> 24;
            }
        }
    }

    /**
     * Reads a little-endian int from a byte array at Data_adr, with no decryption; bytes 01 00 00
     * 00 give 1.
     */
    public int Get_Int_Form_Byte(byte[] jpg, int Data_adr) {
        return (jpg[Data_adr + 0] & 0xFF) |
                ((jpg[Data_adr + 1] & 0xFF) << 8) |
                ((jpg[Data_adr + 2] & 0xFF) << 16) |
                ((jpg[Data_adr + 3] & 0xFF) << 24);
    }

    /**
     * Same lookup as Get_WholePage_Pic, but in the general picture table, and without loading a
     * page; returns null unless the flag is 2.
     */
    public Bitmap Get_File_Pic(int arg) throws IOException {
        ST_DATAATTR t_tempdataattr_addr = new ST_DATAATTR();
        randomAccessFile.seek( bookheader.picidxaddr + arg * ST_DATAATTR_SIZE + ST_BOOKHEADER_SIZE );
        t_tempdataattr_addr.addr = EBK_fread();
        t_tempdataattr_addr.flag = EBK_fread();
        t_tempdataattr_addr.size = EBK_fread();
        Bitmap bitmap = null;
        if (t_tempdataattr_addr.flag == 2) {
            randomAccessFile.seek( t_tempdataattr_addr.addr + bookheader.picdataddr + ST_BOOKHEADER_SIZE );
            jpg = readBlock( t_tempdataattr_addr.size );
            bitmap = BitmapFactory.decodeByteArray( jpg, 0, jpg.length );
        }
        jpg = null;
        return bitmap;
    }

    /**
     * Wraps text for display. A tab becomes a line break, and after a counted width of exactly 24
     * a break is added before the next character; ASCII counts 1 and other characters count 2, so
     * 24 letters or 12 Chinese characters fill a line.
     */
    public static String ToO(String str) {
        StringBuffer sb = new StringBuffer();
        int Covert_num = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt( i ) == 9) {
                sb.append( '\n' );
                Covert_num = 0;
                continue;
            }
            if (Covert_num == 24) {
                sb.append( '\n' );
                Covert_num = 0;
            }
            if (str.charAt( i ) < 0x0080) Covert_num += 1;
            else Covert_num += 2;
            sb.append( str.charAt( i ) );
        }
        return sb.toString();
    }

    /**
     * Converts full-width forms to ASCII: the ideographic space becomes a plain space, and U+FF01
     * to U+FF5E move down by 65248, so full-width 'Ａ' (65313) becomes 'A' (65).
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String( c );
    }

    public String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
        WifiInfo info = wifi.getConnectionInfo();
        // Returns the address the platform reports for the current Wi-Fi connection.
        return info.getMacAddress();
    }

    /**
     * Hashes three device strings into a UUID. The "" + prefix turns a null result into the text
     * "null", so a missing value still hashes.
     */
    public String getUUID(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }

    //检查浏览器是否安装
    public boolean checkBrowser(Context context, String packageName) {
        // Works for any package name; a null or empty name gives false without a lookup.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //将码值大于0xa0的字符按UTF-8做URL编码
    public String GetPathUtf(String name) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            // Characters up to 160 are kept as they are, spaces included; others are encoded one
            // at a time, so "a中" gives "a%E4%B8%AD".
            if (name.charAt( i ) > 160) {
                try {
                    sb.append( URLEncoder.encode( name.substring( i, i + 1 ), "UTF-8" ) );
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else
                sb.append( name.charAt( i ) );
        }
        return sb.toString();
    }


}
