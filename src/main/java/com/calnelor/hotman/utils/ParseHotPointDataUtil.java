/*
 * Turns each type's hot spot string into HotPointData objects grouped by page. getHotPointData
 * splits the string into records and reads the page number before the first '{'. It splits type 13
 * bodies into several items and passes each item's '|' fields to parseItem. parseItem reads the
 * four area numbers and fills the fields for that type. Records or items that cannot be parsed are
 * logged and skipped, and the rest of the batch still goes through.
 */
package com.calnelor.hotman.utils;

import com.calnelor.hotman.entities.HotPointData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析数据库中的杂志热点数据（PullXmlUtil 按类型拼好的字符串）。
 * 每条以 "#" 结尾，格式为 页码 + "{{x, y}, {w, h}}|字段1|字段2"；类型 13 一页可有多个热点，以 "||" 分隔。
 */
public class ParseHotPointDataUtil {

    private static final String TAG = "ParseHotPointDataUtil";
    /**
     * Matches an optional minus sign, digits and an optional decimal part, such as "-3" or "12.5".
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * @param hotData 类型 → 该类型的热点字符串
     * @return 页码（从 1 开始）→ 该页的热点
     */
    public static HashMap<Integer, ArrayList<HotPointData>> getHotPointData(HashMap<Integer, String> hotData) {
        HashMap<Integer, ArrayList<HotPointData>> result = new HashMap<Integer, ArrayList<HotPointData>>();
        // HashMap iteration order is unspecified, so spots of different types land in a page's
        // list in no fixed order.
        for (Map.Entry<Integer, String> entry : hotData.entrySet()) {
            int type = entry.getKey();
            // split drops trailing empty strings, so the final "#" does not produce an empty
            // record.
            for (String record : entry.getValue().split("#")) {
                int start = record.indexOf('{');
                // -1 means there is no '{' and 0 means there is no page prefix; both skip the
                // record.
                if (start <= 0) {
                    continue;
                }
                int page;
                try {
                    // Example: "3{{10, 20}, {30, 40}}|a|b" gives page 3 and the body "{{10, 20},
                    // {30, 40}}|a|b".
                    page = Integer.parseInt(record.substring(0, start).trim());
                } catch (NumberFormatException e) {
                    YokaLog.e(TAG, "bad record: " + record);
                    continue;
                }
                String body = record.substring(start);
                // Only type 13 splits on "||"; every other type treats the whole body as one item.
                String[] items = type == 13 ? body.split("\\|\\|") : new String[] { body };
                for (String item : items) {
                    // The -1 limit keeps trailing empty fields, so "area|a|" yields three fields.
                    HotPointData hpd = parseItem(type, item.split("\\|", -1));
                    if (hpd != null) {
                        // Spots for the same page, whatever their type, are appended to one shared
                        // list.
                        ArrayList<HotPointData> list = result.get(page);
                        if (list == null) {
                            list = new ArrayList<HotPointData>();
                            result.put(page, list);
                        }
                        list.add(hpd);
                    }
                }
            }
        }
        return result;
    }

    // fields[0] 为区域，其后按类型：13 链接|图片，14 名称|号码，15 标题|位置，2 视频|图片，17 广告链接，22 小编 id|留言，16 图片
    private static HotPointData parseItem(int type, String[] fields) {
        // The first four numbers in the area field are read in order; "{{10, 20}, {30, 40}}" gives
        // 10, 20, 30, 40, stored as X1, Y1, X2, Y2.
        Matcher m = NUMBER.matcher(fields[0]);
        float[] rect = new float[4];
        for (int i = 0; i < 4; i++) {
            // With fewer than four numbers the item is rejected by returning null.
            if (!m.find()) {
                YokaLog.e(TAG, "bad area: " + fields[0]);
                return null;
            }
            rect[i] = Float.parseFloat(m.group());
        }
        HotPointData hpd = new HotPointData();
        hpd.setType(type);
        hpd.setX1(rect[0]);
        hpd.setY1(rect[1]);
        hpd.setX2(rect[2]);
        hpd.setY2(rect[3]);
        // Missing fields become "", so the setters never receive null.
        String first = fields.length > 1 ? fields[1] : "";
        String second = fields.length > 2 ? fields[2] : "";
        switch (type) {
        case 13:
            hpd.setUrl(first);
            break;
        case 14:
            hpd.setDialName(first);
            hpd.setDialNumber(second);
            break;
        case 2:
            hpd.setVideoUrl(first);
            break;
        case 17:
            hpd.setAdUrl(first);
            break;
        case 22:
            hpd.setEditorId(first);
            hpd.setEditorMsg(second);
            break;
        case 16:
            hpd.setFrameImageUrl(first);
            break;
        // Any type not listed above, 15 included, stores only its first field, as the URL.
        default:
            hpd.setUrl(first);
            break;
        }
        return hpd;
    }
}
