package com.caldanor.linyi.main.government.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The site (city) tree: city nodes, their districts (MenuSubNode) and the towns of each district
 * (MenuLeafNode). Every level has a title, a region code (webRegion) and a rank (webRank).
 */
public class MenuResponse {

    private List<MenuNode> data;

    public List<MenuNode> getData() {
        return data;
    }

    public void setData(List<MenuNode> data) {
        this.data = data;
    }

    /**
     * What every level of the tree has.
     */
    public static class Site {
        private String title;
        private String webRegion;
        private String webRank;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getWebRegion() {
            return webRegion;
        }

        public void setWebRegion(String webRegion) {
            this.webRegion = webRegion;
        }

        public String getWebRank() {
            return webRank;
        }

        public void setWebRank(String webRank) {
            this.webRank = webRank;
        }
    }

    /**
     * A level with an id and children of type C.
     */
    public static class Branch<C> extends Site {
        private String id;
        /**
         * Starts as an empty ArrayList (fastjson also fills an ArrayList), since callers cast it
         * to ArrayList and insert into it.
         */
        private List<C> childs = new ArrayList<C>();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<C> getChilds() {
            return childs;
        }

        public void setChilds(List<C> childs) {
            this.childs = childs;
        }
    }

    /**
     * Members of a city node. Its child types are declared here, so MenuNode.MenuSubNode names
     * the same class as MenuData.MenuSubNode.
     */
    public static class MenuData extends Branch<MenuData.MenuSubNode> {

        /**
         * A district. Also built in code as the "whole city" head entry of a group, from the
         * city's name and id.
         */
        public static class MenuSubNode extends Branch<MenuSubNode.MenuLeafNode> {

            /**
             * The name shown for the node; the same value as its title.
             */
            public void setName(String name) {
                setTitle(name);
            }

            /**
             * A town, the lowest level.
             */
            public static class MenuLeafNode extends Site {
            }
        }
    }

    /**
     * A city node of data.
     */
    public static class MenuNode extends MenuData {
    }
}
