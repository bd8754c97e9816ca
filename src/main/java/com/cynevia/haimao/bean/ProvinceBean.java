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

    public void setProvinceList(List<ProvinceListBean> provinceList) {
        this.provinceList = provinceList;
    }

    public static class ProvinceListBean {
        private int id;
        private String name;
        private List<CityInfoBean> cityInfo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<CityInfoBean> getCityInfo() {
            return cityInfo;
        }

        public void setCityInfo(List<CityInfoBean> cityInfo) {
            this.cityInfo = cityInfo;
        }

        @Override
        public String toString() {
            return name;
        }

        public static class CityInfoBean {
            private int id;
            private String name;
            private List<AreaInfoBean> areaInfo;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<AreaInfoBean> getAreaInfo() {
                return areaInfo;
            }

            public void setAreaInfo(List<AreaInfoBean> areaInfo) {
                this.areaInfo = areaInfo;
            }

            @Override
            public String toString() {
                return name;
            }

            public static class AreaInfoBean {
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                @Override
                public String toString() {
                    return name;
                }
            }
        }
    }
}
