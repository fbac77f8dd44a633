package cn.mellerex.wangpu.tools;

/**
 * 客户端同步参数
 */
class Params {
	//自动同步
	boolean auto;
	//定时同步
	boolean timing;
	//手动同步
	boolean hand;
}
