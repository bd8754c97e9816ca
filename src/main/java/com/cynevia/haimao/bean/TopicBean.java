/*
 * Topic detail response: data holds the text, author fields, counters and collect flag of one
 * topic, plus its image list. ImgListBean is Parcelable and is also the image type used by
 * TopicListBean records.
 */
package com.cynevia.haimao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynevia.haimao.bean.base.BaseBean;

import java.util.ArrayList;

/**
 * 话题详情
 */
public class TopicBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int userId;//作者
        private String title;
        private String content;
        private String nickname;
        private String avatarName;
        private int collectionNum;
        private int commentNum;
        private int viewNum;
        private int constellation;
        private int isCollection;
        /**
         * Declared as ArrayList, the concrete type that Android's parcelable-list APIs such as
         * Bundle.putParcelableArrayList accept.
         */
        private ArrayList<ImgListBean> imgList;

        public int getId() {
            return id;
        }

        public int getUserId() {
            return userId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatarName() {
            return avatarName;
        }

        public int getCollectionNum() {
            return collectionNum;
        }

        /**
         * The collection count is the only field with a setter, so it can be changed in place,
         * e.g. 12 to 13, without reloading the topic.
         */
        public void setCollectionNum(int collectionNum) {
            this.collectionNum = collectionNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public int getViewNum() {
            return viewNum;
        }

        public int getConstellation() {
            return constellation;
        }

        public int getIsCollection() {
            return isCollection;
        }

        public ArrayList<ImgListBean> getImgList() {
            return imgList;
        }

        public static class ImgListBean implements Parcelable {
            private String webImg;

            public String getWebImg() {
                return webImg;
            }

            /**
             * Returns 0 because the parcel holds only a string and no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes webImg as the only value; createFromParcel must read it back in the same
                // order.
                dest.writeString(webImg);
            }

            /**
             * Android looks up this public static field named CREATOR to rebuild ImgListBean
             * instances from a Parcel.
             */
            public static final Creator<ImgListBean> CREATOR = new Creator<ImgListBean>() {
                @Override
                public ImgListBean createFromParcel(Parcel source) {
                    ImgListBean bean = new ImgListBean();
                    bean.webImg = source.readString();
                    return bean;
                }

                @Override
                public ImgListBean[] newArray(int size) {
                    return new ImgListBean[size];
                }
            };
        }
    }
}
