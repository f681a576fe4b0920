package com.zenrenix.android.baselib.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SingleGroupTempsResp extends BaseModel implements Parcelable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Parcelable {

        private List<TemperaturesBean> temperatures;
        private List<NursesBean> nurses;
        private List<MedicinesBean> medicines;

        public List<TemperaturesBean> getTemperatures() {
            return temperatures;
        }

        public void setTemperatures(List<TemperaturesBean> temperatures) {
            this.temperatures = temperatures;
        }

        public List<NursesBean> getNurses() {
            return nurses;
        }

        public void setNurses(List<NursesBean> nurses) {
            this.nurses = nurses;
        }

        public List<MedicinesBean> getMedicines() {
            return medicines;
        }

        public void setMedicines(List<MedicinesBean> medicines) {
            this.medicines = medicines;
        }

        public DataBean() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.temperatures);
            dest.writeTypedList(this.nurses);
            dest.writeTypedList(this.medicines);
        }

        protected DataBean(Parcel in) {
            this.temperatures = in.createTypedArrayList(TemperaturesBean.CREATOR);
            this.nurses = in.createTypedArrayList(NursesBean.CREATOR);
            this.medicines = in.createTypedArrayList(MedicinesBean.CREATOR);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public static class TemperaturesBean implements Parcelable {

            private String date;
            private List<TempsBean> temps;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public List<TempsBean> getTemps() {
                return temps;
            }

            public void setTemps(List<TempsBean> temps) {
                this.temps = temps;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.date);
                dest.writeTypedList(this.temps);
            }

            public TemperaturesBean() {
            }

            protected TemperaturesBean(Parcel in) {
                this.date = in.readString();
                this.temps = in.createTypedArrayList(TempsBean.CREATOR);
            }

            public static final Parcelable.Creator<TemperaturesBean> CREATOR = new Parcelable.Creator<TemperaturesBean>() {
                @Override
                public TemperaturesBean createFromParcel(Parcel source) {
                    return new TemperaturesBean(source);
                }

                @Override
                public TemperaturesBean[] newArray(int size) {
                    return new TemperaturesBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            public static class TempsBean implements Parcelable {

                private String t;
                private String v;

                public String getT() {
                    return t;
                }

                public void setT(String t) {
                    this.t = t;
                }

                public String getV() {
                    return v;
                }

                public void setV(String v) {
                    this.v = v;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.t);
                    dest.writeString(this.v);
                }

                public TempsBean() {
                }

                protected TempsBean(Parcel in) {
                    this.t = in.readString();
                    this.v = in.readString();
                }

                public static final Parcelable.Creator<TempsBean> CREATOR = new Parcelable.Creator<TempsBean>() {
                    @Override
                    public TempsBean createFromParcel(Parcel source) {
                        return new TempsBean(source);
                    }

                    @Override
                    public TempsBean[] newArray(int size) {
                        return new TempsBean[size];
                    }
                };

                @Override
                public int describeContents() {
                    return 0;
                }
            }
        }

        public static class NursesBean implements Parcelable {

            private String text;
            private String record_time;
            private String edit_time;
            private int type;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getRecord_time() {
                return record_time;
            }

            public void setRecord_time(String record_time) {
                this.record_time = record_time;
            }

            public String getEdit_time() {
                return edit_time;
            }

            public void setEdit_time(String edit_time) {
                this.edit_time = edit_time;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.text);
                dest.writeString(this.record_time);
                dest.writeString(this.edit_time);
                dest.writeInt(this.type);
            }

            public NursesBean() {
            }

            protected NursesBean(Parcel in) {
                this.text = in.readString();
                this.record_time = in.readString();
                this.edit_time = in.readString();
                this.type = in.readInt();
            }

            public static final Parcelable.Creator<NursesBean> CREATOR = new Parcelable.Creator<NursesBean>() {
                @Override
                public NursesBean createFromParcel(Parcel source) {
                    return new NursesBean(source);
                }

                @Override
                public NursesBean[] newArray(int size) {
                    return new NursesBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }
        }

        public static class MedicinesBean implements Parcelable {

            private String record_time;
            private String edit_time;
            private int type;
            private String text;

            public String getRecord_time() {
                return record_time;
            }

            public void setRecord_time(String record_time) {
                this.record_time = record_time;
            }

            public String getEdit_time() {
                return edit_time;
            }

            public void setEdit_time(String edit_time) {
                this.edit_time = edit_time;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.record_time);
                dest.writeString(this.edit_time);
                dest.writeInt(this.type);
                dest.writeString(this.text);
            }

            public MedicinesBean() {
            }

            protected MedicinesBean(Parcel in) {
                this.record_time = in.readString();
                this.edit_time = in.readString();
                this.type = in.readInt();
                this.text = in.readString();
            }

            public static final Parcelable.Creator<MedicinesBean> CREATOR = new Parcelable.Creator<MedicinesBean>() {
                @Override
                public MedicinesBean createFromParcel(Parcel source) {
                    return new MedicinesBean(source);
                }

                @Override
                public MedicinesBean[] newArray(int size) {
                    return new MedicinesBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }

    public SingleGroupTempsResp() {
    }

    protected SingleGroupTempsResp(Parcel in) {
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<SingleGroupTempsResp> CREATOR = new Parcelable.Creator<SingleGroupTempsResp>() {
        @Override
        public SingleGroupTempsResp createFromParcel(Parcel source) {
            return new SingleGroupTempsResp(source);
        }

        @Override
        public SingleGroupTempsResp[] newArray(int size) {
            return new SingleGroupTempsResp[size];
        }
    };
}
