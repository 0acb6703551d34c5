/*
 * Builds the list of tool groups shown on the home panel from the plugins registered in
 * AtomEngine. Domains listed in the asset atomkit_plugins.json come first, in asset order, and
 * only if they are registered. The remaining registered plugins that have a config follow, in
 * engine order. Each plugin becomes an Item and joins the Group named by its config's group. A
 * LinkedHashMap keeps the groups in the order each was first met.
 */
package mivevan.android.FAtomKitAndroid.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.atom.engine.AtomEngine;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.context.StaticContext;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AtomTool {

    public static List<Group> getGroups(){

        Map<String,Group> mapGroups = new LinkedHashMap<String, Group>();

        List<AtomPlugin> plugins = AtomEngine.getInstance().getPlugins();

        List<String> orderedPlugins = new ArrayList<>();

        // Any failure in opening, reading or parsing the asset is swallowed, leaving the list
        // empty so ordering falls back to engine order.
        try (InputStream inputStream = StaticContext.context().getResources().getAssets().open("atomkit_plugins.json")) {

            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String jsonStr = new String(buffer);
            JSONObject jsonObject = JSON.parseObject(jsonStr);

            if(jsonObject != null && jsonObject.containsKey("plugins") && jsonObject.getJSONArray("plugins") != null){
                JSONArray array = jsonObject.getJSONArray("plugins");
                if(array != null && array.size() > 0){
                    for(int i = 0; i < array.size();i++){
                        String key = array.getString(i);
                        // Unregistered domains in the asset are dropped; this loop has no
                        // duplicate check, so a domain listed twice is added twice and appears
                        // twice in its group.
                        if(AtomEngine.getInstance().getPlugin(key) != null){
                            orderedPlugins.add(key);
                        }
                    }
                }
            }

         }catch (Throwable e){

         }

        if(plugins!= null && plugins.size() > 0){
            for (AtomPlugin plugin: plugins){
                // Plugins without a config are skipped, and domains already placed from the asset
                // are not added again.
                if(Item.makeFromPlugin(plugin) != null && !orderedPlugins.contains(plugin.getDomain())){
                    orderedPlugins.add(plugin.getDomain());
                }
            }
        }

        // Example: the asset lists ["b"] and the engine holds a, b, c with groups X, Y, X. The
        // domain order is b, a, c, so the groups come out as Y:[b] then X:[a, c].
        for (String domain:orderedPlugins){
            AtomPlugin plugin = AtomEngine.getInstance().getPlugin(domain);
            Item item = Item.makeFromPlugin(plugin);
            if(item != null && plugin != null && plugin.getConfig()!=null){
                // A plugin whose config group is null still groups correctly, since LinkedHashMap
                // accepts a null key.
                Group group = mapGroups.get(plugin.getConfig().group);
                if(group == null){
                    group = new Group(plugin.getConfig().group);
                    mapGroups.put(group.name,group);
                }
                group.addItem(item);
            }
        }


        // Returns a new list of the groups in first-seen order.
        return new ArrayList<>(mapGroups.values());
    }

    public static class Group implements Serializable{

        public String name;
        public List<Item> items;
        public Group(String name){
            this.name = name;
            items=new ArrayList<Item>();
        }
        public void clear(){
            items.clear();
        }
        public void addItem(Item item){
            items.add(item);
        }



    }

    public static class Item implements Serializable{

        /**
         * Returns null when the plugin or its config is null, and getGroups uses that to skip such
         * plugins.
         */
        public static Item makeFromPlugin(AtomPlugin plugin){
            Item item = null;
            if(plugin!= null && plugin.getConfig() != null){
                item = new Item();
                item.domain = plugin.getDomain();
                item.icon = plugin.getConfig().icon;
                item.name = plugin.getConfig().name;
            }
            return item;
        }

        public String domain;
        public String icon;
        public String name;

    }

}
