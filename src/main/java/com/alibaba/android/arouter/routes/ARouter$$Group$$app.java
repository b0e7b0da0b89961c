/*
 * Registers three activity routes of the "app" group into a path-keyed map supplied by the caller,
 * pairing each path with its activity class and route metadata.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valvono.app.CommonInfoActivity;
import com.valvono.app.MainActivity;
import com.valvono.app.SelectActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map keys keep their mixed case while the path stored inside RouteMeta is lowercased; the
    // anonymous HashMap declares one "type" parameter for this route. A repeated key would
    // overwrite the earlier entry.
    atlas.put("/app/common/CommonInfoActivity", RouteMeta.build(RouteType.ACTIVITY, CommonInfoActivity.class, "/app/common/commoninfoactivity", "app", new java.util.HashMap<String, Integer>(){{put("type", 3); }}, -1, -2147483648));
    // Passing null instead of a parameter map declares no typed parameters for this route.
    atlas.put("/app/main/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/main/mainactivity", "app", null, -1, -2147483648));
    atlas.put("/app/main/SelectActivity", RouteMeta.build(RouteType.ACTIVITY, SelectActivity.class, "/app/main/selectactivity", "app", new java.util.HashMap<String, Integer>(){{put("type", 3); }}, -1, -2147483648));
  }
}
