/*
 * Reads one shape group from Lottie JSON: its name under "nm" and its items under "it", each
 * handed to ContentParser. Keys are matched by exact string, and the reader must already be inside
 * the group's object.
 */
package unnamed;

import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.content.ShapeGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 形状组解析器
 * 
 * 组内包含多个形状项（内容对象），并保留组名
 */
class GroupParser {

  /**
   * 解析形状组
   * 
   * 数据结构为：
   * ```
   * {
   *   "nm": "组名",
   *   "it": [  // items
   *     { ... },
   *     ...
   *   ]
   * }
   * ```
   */
  static ShapeGroup parseGroup(JsonReader reader, LottieComposition composition)
      throws IOException {
    String name = null;
    List<ContentModel> items = new ArrayList<>();

    // Consumes keys until the enclosing object runs out; the caller is left to close that object
    // with endObject.
    while (reader.hasNext()) {
      String fieldName = reader.nextName(); // 读取字段名
      switch (fieldName) {
        case "nm": // name
          name = reader.nextString();
          break;
        case "it": // items
          reader.beginArray(); // 开始解析形状项数组
          while (reader.hasNext()) {
            // 通过ContentParser解析每个形状项，并添加到组中
            ContentModel item = ContentParser.parse(reader, composition);
            // Items the content parser returns as null are dropped, so the group may hold fewer
            // items than the JSON array had.
            if (item != null) {
              items.add(item);
            }
          }
          reader.endArray(); // 结束形状项数组解析
          break;
        // Unknown keys are skipped whole so that the next nextName call lands on a key.
        default:
          reader.skipValue();
      }
    }
    // If "nm" is absent the name stays null, and if "it" is absent the group gets an empty list.
    return new ShapeGroup(name, items);
  }
}
