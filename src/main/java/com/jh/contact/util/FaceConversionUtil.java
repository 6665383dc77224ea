/*
 * Turns bracketed emoji tags inside text into inline bitmaps, and builds the paged data for the
 * emoji picker. getFileText loads a fixed tag-to-drawable table through ParseData, which fills
 * emojiMap, the flat emojis list and emojiLists with three 21-slot pages. getExpressionString and
 * preLoadEmoji then use emojiMap to replace each known tag with an ImageSpan. Decoded bitmaps are
 * shared across calls in a static LruCache keyed by drawable id, and the screen size is read once
 * and kept. getFileText has to run before any conversion, because while emojiMap is empty no tag
 * is replaced.
 */
package com.jh.contact.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.jh.common.image.ImageLoader;
import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.contact.R;
import com.jh.contact.domain.ChatEmoji;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将文本中的表情标记转换为图片显示，表情与drawable资源的对应关系在getFileText中定义
 */
public class FaceConversionUtil {
    /** 每一页表情的个数 */
    private int pageSize = 20;
    int index = 0;
    /**
     * Maps tag text such as "[大笑]" to its drawable id; it is filled only by ParseData and read by
     * dealExpression when matching tags.
     */
    private HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();

    /**
     * Ordered list of the emojis whose id is not zero; getData slices it into pages.
     */
    private List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();

    // 屏幕信息
    private CellphonePropertiesUtils.Screen screen;
    /**
     * Map转换为一个列表
     */
    public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

    /**
     * Returns the field itself, so callers see later reloads, and any change they make affects tag
     * matching.
     */
    public Map<String, Integer> getEmojiMap() {
        return emojiMap;
    }

    private static FaceConversionUtil mFaceConversionUtil;

    /**
     * Shared by every instance call and created lazily by the first getExpressionString; it is
     * sized in bytes, not in entries.
     */
    private static LruCache<Integer, Bitmap> bmCache;//图片缓存池

    private FaceConversionUtil() {

    }

    /**
     * Lazily creates the single instance on the first call; callers then share the same maps,
     * lists and stored screen info.
     */
    public static FaceConversionUtil getInstace() {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new FaceConversionUtil();
        }
        return mFaceConversionUtil;
    }

    /**
     * 解析表情并转换为ImageSpan，在输入框中显示出来
     * 
     * @param context
     *            应用程序上下文
     * @param value
     *            字符串
     */
    public synchronized SpannableString getExpressionString(Context context, CharSequence value) {
        if(bmCache == null){//创建缓存
            long maxMemory = Runtime.getRuntime().maxMemory();
            // The budget is one eighth of the heap limit in bytes, each bitmap counting rowBytes
            // times height; e.g. a maxMemory of 256 MB gives a 32 MB cache.
            int mCacheSize = (int) (maxMemory / 8);

            bmCache = new LruCache<Integer, Bitmap>(mCacheSize) {
                @Override
                protected int sizeOf(Integer key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };
        }
        SpannableString spannableString = new SpannableString(value);
        // Matches '[' followed by one to four characters other than ']' and then ']', so the
        // longest tags such as "[阿弥陀佛]" fit and longer bracketed text is left alone; a match is
        // only a candidate and must still be a key of emojiMap.
        Pattern emojiPattern = Pattern.compile("\\[[^\\]]{1,4}\\]", Pattern.CASE_INSENSITIVE);
        try {
            dealExpression(context, spannableString,emojiPattern, 0);
        } catch (Exception e) {
            return spannableString;
        }
        return spannableString;
    }

    /**
     * 功能:将集合中两类实体的文本信息在初始化的时候变成Spannable，并预加载图片
     * @param context:上下文
     * @param entities:集合
     */
    public static <E> void preLoadEmoji(Context context , List<E> entities){
        // Walks a mixed list; elements that are neither ChatMsgEntity nor NewlyContactsDto are
        // ignored.
        Iterator<E> iterator = entities.iterator();
        while(iterator.hasNext()){
            E dto = iterator.next();
            if(dto instanceof ChatMsgEntity){
                ChatMsgEntity entity = (ChatMsgEntity) dto;
                String message = entity.getMessage();
                // Only messages containing both '[' and ']' are converted, which saves the regex
                // work on plain text; the result is stored on the entity for later display.
                if(!TextUtils.isEmpty(message)&&(message.contains("[")&&message.contains("]"))){//处理表情信息
                    SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, entity.getMessage());
                    entity.setSpannableString(spannableString);
                }
                // An image url takes precedence over the local path, and at most one of them is
                // preloaded at 100 by 100.
                if(!TextUtils.isEmpty(entity.getImg())){
                    ImageLoader.getInstance(context).preLoadImage(entity.getImg(),100, 100);
                }else if(!TextUtils.isEmpty(entity.getLocalPath())){
                    ImageLoader.getInstance(context).preLoadImage(entity.getLocalPath(),100, 100);
                }
            }
            else if(dto instanceof NewlyContactsDto){
                NewlyContactsDto entity = (NewlyContactsDto) dto;
                String message = entity.getMsgContent();
                if(!TextUtils.isEmpty(message)&&(message.contains("[")&&message.contains("]"))){//处理表情信息
                    SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, entity.getMsgContent());
                    entity.setSpannableString(spannableString);
                }
            }
        }
    }

    /**
     * Scans from start and sets an ImageSpan over every tag found in emojiMap, using cached
     * bitmaps of px by px.
     */
    private synchronized void dealExpression(Context context, SpannableString spannableString,
                                Pattern patten, int start) throws Exception {
        Matcher matcher = patten.matcher(spannableString);
        // Screen info is fetched once and kept on the singleton for later calls.
        if(screen==null){
            screen = CellphonePropertiesUtils.getScreenPix(context);
        }
        // The icon size is derived from one seventeenth of the screen width; e.g. a widthPixels of
        // 1080 gives 1080/17 = 63 by integer division, which is then passed to DensityUtil.dip2px.
        int px = DensityUtil.dip2px(context,screen.widthPixels/17);
        Bitmap bitmap = null;
        // find(start) resets the matcher and searches from start, so start is moved past each
        // handled tag in order to continue after it.
        while (matcher.find(start)) {
            String key = matcher.group();
            Integer value = emojiMap.get(key);
            if(value != null && value.intValue() >= 0){
                int resId = value;
                if(resId != 0){
                    bitmap = bmCache.get(resId);
                    // A recycled bitmap cannot be drawn, so it is treated like a cache miss: the
                    // resource is decoded, scaled to px square and put back under the same id.
                    if(bitmap==null||bitmap.isRecycled()){//如果为空或者被释放了都需要重新创建并进行缓存
                        bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),resId),px,px,true);
                        bmCache.put(resId,bitmap);
                    }
                    ImageSpan imageSpan = new ImageSpan(bitmap);
                    // e.g. "[OK]" found at index 5 moves start to 9 and spans characters 5 to 9;
                    // the exclusive flags keep text typed at either edge out of the image span.
                    start = matcher.start() + key.length();
                    spannableString.setSpan(imageSpan, matcher.start(), start,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            else{
                // Unknown bracketed text stays plain, and the scan moves past it.
                start = matcher.start() + key.length();
            }
        }
    }

    /**
     * 初始化表情数据
     * 
     * @param context
     */
    public void getFileText(Context context) {
        
        // LinkedHashMap keeps insertion order, which becomes the order of the emojis in the picker
        // pages.
        Map<String,Integer> mappingResult = new LinkedHashMap<String,Integer>(); 
        mappingResult.put("[大笑]", R.drawable.cc_express_1); 
        mappingResult.put("[可爱]", R.drawable.cc_express_2); 
        mappingResult.put("[色]", R.drawable.cc_express_3); 
        mappingResult.put("[嘘]", R.drawable.cc_express_4); 
        mappingResult.put("[亲]", R.drawable.cc_express_5); 
        mappingResult.put("[呆]", R.drawable.cc_express_6); 
        mappingResult.put("[口水]", R.drawable.cc_express_7); 
        mappingResult.put("[呲牙]", R.drawable.cc_express_8); 
        mappingResult.put("[鬼脸]", R.drawable.cc_express_9); 
        mappingResult.put("[害羞]", R.drawable.cc_express_10); 
        mappingResult.put("[偷笑]", R.drawable.cc_express_11); 
        mappingResult.put("[调皮]", R.drawable.cc_express_12); 
        mappingResult.put("[可怜]", R.drawable.cc_express_13); 
        mappingResult.put("[敲]", R.drawable.cc_express_14); 
        mappingResult.put("[惊讶]", R.drawable.cc_express_15); 
        mappingResult.put("[流感]", R.drawable.cc_express_16); 
        mappingResult.put("[委屈]", R.drawable.cc_express_17); 
        mappingResult.put("[流泪]", R.drawable.cc_express_18); 
        mappingResult.put("[嚎哭]", R.drawable.cc_express_19); 
        mappingResult.put("[惊恐]", R.drawable.cc_express_20); 
        mappingResult.put("[怒]", R.drawable.cc_express_21); 
        mappingResult.put("[酷]", R.drawable.cc_express_22); 
        mappingResult.put("[不说]", R.drawable.cc_express_23); 
        mappingResult.put("[鄙视]", R.drawable.cc_express_24); 
        mappingResult.put("[阿弥陀佛]", R.drawable.cc_express_25); 
        mappingResult.put("[奸笑]", R.drawable.cc_express_26); 
        mappingResult.put("[睡着]", R.drawable.cc_express_27); 
        mappingResult.put("[口罩]", R.drawable.cc_express_28); 
        mappingResult.put("[努力]", R.drawable.cc_express_29); 
        mappingResult.put("[抠鼻孔]", R.drawable.cc_express_30); 
        mappingResult.put("[疑问]", R.drawable.cc_express_31); 
        mappingResult.put("[怒骂]", R.drawable.cc_express_32); 
        mappingResult.put("[晕]", R.drawable.cc_express_33); 
        mappingResult.put("[呕吐]", R.drawable.cc_express_34); 
        mappingResult.put("[默契眨眼]", R.drawable.cc_express_35); 
        mappingResult.put("[拜一拜]", R.drawable.cc_express_36); 
        mappingResult.put("[惊喜]", R.drawable.cc_express_37); 
        mappingResult.put("[烧香拜佛]", R.drawable.cc_express_38); 
        mappingResult.put("[卖萌]", R.drawable.cc_express_39); 
        mappingResult.put("[月亮]", R.drawable.cc_express_40); 
        mappingResult.put("[太阳]", R.drawable.cc_express_41);
        mappingResult.put("[玫瑰]", R.drawable.cc_express_42);
        mappingResult.put("[强]", R.drawable.cc_express_43);
        mappingResult.put("[弱]", R.drawable.cc_express_44);
        mappingResult.put("[OK]", R.drawable.cc_express_45);
        mappingResult.put("[拳头]", R.drawable.cc_express_46);
        mappingResult.put("[胜利]", R.drawable.cc_express_47);
        mappingResult.put("[鼓掌]", R.drawable.cc_express_48);
        mappingResult.put("[爱心]", R.drawable.cc_express_49);
        mappingResult.put("[心碎]", R.drawable.cc_express_50);
        mappingResult.put("[唇]", R.drawable.cc_express_51);
        mappingResult.put("[咖啡]", R.drawable.cc_express_52);
        mappingResult.put("[干杯]", R.drawable.cc_express_53);
        mappingResult.put("[柠檬汁]", R.drawable.cc_express_54);
        mappingResult.put("[面条]", R.drawable.cc_express_55);
        mappingResult.put("[沙冰]", R.drawable.cc_express_56);
        mappingResult.put("[炸弹]", R.drawable.cc_express_57);
        mappingResult.put("[蛋糕]", R.drawable.cc_express_58);
        mappingResult.put("[礼物]", R.drawable.cc_express_59);
        mappingResult.put("[西瓜]", R.drawable.cc_express_60);
        // The sixty entries exactly fill the three pages of twenty that ParseData builds.
        ParseData(mappingResult, context);
    }

    /**
     * 解析字符
     * 
     */
    private void ParseData(Map<String, Integer> data, Context context) {
        // All three collections are cleared first so that calling getFileText again replaces the
        // data instead of appending to it; a null map leaves them empty.
        emojiLists.clear();
        emojis.clear();
        emojiMap.clear();
        if (data == null) {
            return;
        }
        try {
            for (String key : data.keySet()) {
                Integer val = data.get(key);
                emojiMap.put(key, val);
                // A zero id still goes into emojiMap but gets no picker slot.
                if(val !=0){
                    ChatEmoji emojiEntry = new ChatEmoji();
                    emojiEntry.setId(val);
                    emojiEntry.setCharacter(key);
                    emojis.add(emojiEntry);
                    
                }
            }
            
            // The page count is fixed; with sixty emojis and a pageSize of 20, the pages hold
            // entries 0-19, 20-39 and 40-59.
            int pageCount =  3;
                    
                    
            for (int i = 0; i < pageCount; i++) {
                emojiLists.add(getData(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取某页的表情数据
     */
    private List<ChatEmoji> getData(int page) {
        // e.g. page 1 gives indices 20 to 40; endIndex is clamped so that a short last page takes
        // only what remains.
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;

        if (endIndex > emojis.size()) {
            endIndex = emojis.size();
        }
        
        List<ChatEmoji> list = new ArrayList<ChatEmoji>();
        list.addAll(emojis.subList(startIndex, endIndex));
        // Short pages are padded with empty ChatEmoji so the grid keeps pageSize cells; e.g. a
        // page of 12 entries gets 8 blanks.
        if (list.size() < pageSize) {
            for (int i = list.size(); i < pageSize; i++) {
                ChatEmoji blank = new ChatEmoji();
                list.add(blank);
            }

        }
        // After padding, the list always holds exactly pageSize entries, so every page gets the
        // delete-button entry as its last, 21st item.
        if (list.size() == pageSize) {
            ChatEmoji deleteKey = new ChatEmoji();
            deleteKey.setId(R.drawable.cc_delete_button);
            list.add(deleteKey);
        }
        return list;
    }
}
