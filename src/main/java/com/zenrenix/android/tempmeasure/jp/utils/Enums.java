/*
 * Groups the integer-coded enums used for notifications, connection errors, setting switches,
 * connection states and launch channels. Each constant pairs a numeric code with a Chinese label,
 * and getCode exposes the number.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

public class Enums {




	
	//通知类型枚举值定义
	public static enum NotifyType {
		
		/**
		 * Codes run from 0 to 15 in declaration order, so here each code matches its ordinal.
		 */
		NOTIFY_LOWENERGY(0,"低电量"),
		NOTIFY_DISCONNECT(1,"断开连接"),
		NOTIFY_DISCONNECT_3MINITE(2,"断开连接3分钟"),
		NOTIFY_DISCONNECT_15MINITE(3,"断开连接15分钟"),

		
		NOTIFY_LOWTEMP(4,"体温过低"),
		NOTIFY_LOWTEMP_10MINITE(5,"体温过低超过30分钟"),
		
		//高温数据异常报警
		NOTIFY_HIGHTEMP(6,"高温报警"),
		NOTIFY_HIGHTEMP_OVER1DEGREE(7,"体温高温后又升高了一度"),
		
		//页面闪烁
		NOTIFY_UNIT_SCREEN(8,"首页开始闪烁"),
		NOTIFY_UNIT_SCREEN_STOP(9,"首页停止闪烁"),
		
		//小于32度10分钟和11分钟
		NOTIFY_LOWTEMPFOR32_10MINITE(10,"体温小于32度10分钟了"),
		NOTIFY_LOWTEMPFOR32_11MINITE(11,"体温小于32度11分钟了"),
		
		//监控模式接收不到数据10分钟 或者11分钟
		NOTIFY_NOMONITORTEMPDATA_10MINITE(12,"未收到监控模式数据超过10分钟"),
		NOTIFY_NOMONITORTEMPDATA_11MINITE(13,"未收到监控模式数据超过11分钟"),
		
		NOTIFY_STOPPLAYNOTIFYINTERVAL(14,"停止响铃"),
		
		 //首页断开连接3分钟
		NOTIFY_DISCONNECT_3MINITE_HOME(15,"断开连接3分钟"),

		;
		
		/**
		 * Not final: setCode changes the value on the single shared constant for the whole
		 * process.
		 */
		private int code;
		private String desc;

		private NotifyType(int code, String desc) {
			this.code = code;
			this.desc = desc;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}





		
	}	
	public static enum ConnectError {

		/**
		 * Codes 0 to 3 follow declaration order.
		 */
		ERROR_CONNECT(0,"连接设备错误"),
		ERROR_NOTIFICATION(1,"设置通知报错"),
		ERROR_CONNECTSTATUS(2,"连接设备状态通知报错"),
		ERROR_SCAN(3,"扫描设备报错"),
		;
		
		private int code;
		private String desc;

		private ConnectError(int code, String desc) {
			this.code = code;
			this.desc = desc;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}
	
	}
	public static enum SettingSwitchStatus {

		CLOSE(0,"关闭"),
		OPEN(1,"开启"),
		;
		
		private int code;
		private String desc;

		private SettingSwitchStatus(int code, String desc) {
			this.code = code;
			this.desc = desc;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}
	
	}
	
	public static enum DeviceConnectStatus {

		/**
		 * States 0 to 4 follow declaration order, with RECONNECTING after DISCONNECTED.
		 */
		UNCONNECT(0,"未连接"),
		CONNECTTING(1,"连接中"),
		CONNECTED(2,"已连接"),
		DISCONNECTED(3,"断开"),
		RECONNECTING(4,"重连中"),
		;
		
		private int code;
		private String desc;

		private DeviceConnectStatus(int code, String desc) {
			this.code = code;
			this.desc = desc;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}
	
	}
	
	
	public static enum BabyInfoActivityChannel {//获取宝宝信息的启动需要知道的渠道信息

		
	    /**
	     * Here code and ordinal differ: REGISTER is declared first but has code 1, and VISTORLOGIN
	     * has code 0, so getCode and ordinal() give different numbers for these two constants.
	     */
	    CHANNEL_FROM_REGISTER(1,"来自注册页"),
		CHANNEL_FROM_VISTORLOGIN(0,"游客登录按钮"),
		CHANNEL_FROM_ADD(2,"首页添加宝宝按钮"),
		CHANNEL_FROM_BABYINFO(3,"侧边栏宝宝信息按钮"),

		
		;
		
		/**
		 * A boxed Integer, unlike the int codes of the other enums, so setCode accepts null.
		 */
		private Integer code;
		private String desc;

		private BabyInfoActivityChannel(Integer code, String desc) {
			this.code = code;
			this.desc = desc;
		}

		public Integer getCode() {
			return code;
		}

		public void setCode(Integer code) {
			this.code = code;
		}
	
	}
	
	
}
