/*
 * Three-level region tree: a list of provinces, each with its cities, each city with its areas,
 * and every level carrying an id and a name. Walking provinceList, then getCityInfo, then
 * getAreaInfo gives the choices for each successive level.
 */
package com.cynevia.haimao.bean;

import java.util.List;

/**
 * 省市区数据（assets/area.json）；各级的 toString 是滚轮上显示的名称
 */
public class ProvinceBean {
    private List<ProvinceListBean> provinceList;

    public List<ProvinceListBean> getProvinceList() {
        return provinceList;
    }

    /**
     * getCityInfo returns the list as held, so an empty or null list means this province offers no
     * city choices.
     */
    public static class ProvinceListBean {
        private int id;
        private String name;
        private List<CityInfoBean> cityInfo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<CityInfoBean> getCityInfo() {
            return cityInfo;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Nested inside its province, so a city is reached only through that province's list.
         */
        public static class CityInfoBean {
            private int id;
            private String name;
            private List<AreaInfoBean> areaInfo;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<AreaInfoBean> getAreaInfo() {
                return areaInfo;
            }

            @Override
            public String toString() {
                return name;
            }

            /**
             * Leaf level of the tree, with no child list below it.
             */
            public static class AreaInfoBean {
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                @Override
                public String toString() {
                    return name;
                }
            }
        }
    }
}
