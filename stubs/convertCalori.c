/*
 * 替身：libconvertCalori，ConvertCalori.convertsCalori 的 JNI 实现（原厂能量算法拿不到）。
 *
 * 调用方 SensorDataVo.getEnergy 传入 convertsCalori(secValue, weight, s19, 6, 4)：
 *   xa   120 个一秒运动强度（0..127，SensorModel 以约 0.047 g 为一级）
 *   o    体重 kg
 *   len  静息代谢率 s19，千卡/天；不大于 0 时按 1 MET（体重 x 24 千卡/天）
 *   sex, unit  替身不用
 * 公式（千卡，四舍五入取整）：
 *   静息份额 = s19 x 秒数 / 86400
 *   运动份额 = 体重 x Σ(0.4 x 强度) / 3600     （每级强度加 0.4 MET，1 MET = 1 千卡/千克/小时）
 *   能量     = 静息份额 + 运动份额
 * 不动时只得静息份额，动得越多能量越大。例：体重 60、s19 1440，120 秒强度都是 6 时得 7 千卡（约 3.5 MET）。
 */
#include <jni.h>

#define MET_PER_LEVEL 0.4

JNIEXPORT jint JNICALL Java_com_talledex_zjjk_convertcalori_ConvertCalori_convertsCalori(
		JNIEnv *env, jclass cls, jbyteArray xa, jint o, jint len, jint sex, jint unit)
{
	jsize n, i;
	jbyte *v;
	double levels = 0, rest, energy;

	(void) cls;
	(void) sex;
	(void) unit;
	if (xa == NULL || o <= 0)
		return 0;
	n = (*env)->GetArrayLength(env, xa);
	v = (*env)->GetByteArrayElements(env, xa, NULL);
	if (v == NULL)
		return 0;
	for (i = 0; i < n; i++) {
		if (v[i] > 0)
			levels += v[i];
	}
	(*env)->ReleaseByteArrayElements(env, xa, v, JNI_ABORT);

	rest = (len > 0 ? len : o * 24.0) * n / 86400.0;
	energy = rest + o * MET_PER_LEVEL * levels / 3600.0;
	return (jint) (energy + 0.5);
}
