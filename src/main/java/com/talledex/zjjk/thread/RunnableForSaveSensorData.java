/*
 * Turns one sensor reading into a day's sport summary, saved records, advice text and broadcasts.
 * run() packs the reading's buffer into an energy value, snaps its time to a 120-second slot and
 * saves it; the DAO returns the stored readings, which calculateAll walks in order. That walk
 * builds comma-separated graph strings, padded with zero slots. Through count() it also feeds four
 * section accumulators, and the add* methods copy finished sections into sectionList. updateUI
 * then stores graph and result records, runs warn() and broadcasts updates. The warning map and
 * message indices are static, so their rotation carries over between runs; the other totals belong
 * to one instance.
 */
package com.talledex.zjjk.thread;

import android.content.Intent;
import android.util.Log;

import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.db.InteractiveDAO;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.ThreadPool;
import com.talledex.zjjk.vo.SensorDataVo;
import com.talledex.zjjk.vo.SportAnalysisVo;
import com.talledex.zjjk.vo.SportGraphVo;
import com.talledex.zjjk.vo.SportResultVo;
import com.talledex.zjjk.vo.SportSectionVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance handles one reading; its counters start at zero, so instances should come only
 * from execute().
 */
public class RunnableForSaveSensorData implements Runnable {

	/**
	 * A slot is 120 seconds, so 5 consecutive slots means 10 minutes of sport.
	 */
	private static final int EFFECT_SPORT_TAG = 5;
	/**
	 * 30 consecutive effective slots, which is 60 minutes.
	 */
	private static final int TOO_LONG_TAG = 30;
	/**
	 * 3 slots (6 minutes) is the least run length that count() records as a section in the low or
	 * near-miss categories.
	 */
	private static final int NOTENOUGH_TAG = 3;
	private static Map<Integer, String> warn;
	/**
	 * Starting keys into the warn map. Each one cycles through its own band of three keys (1-3,
	 * 4-6, 7-9, 10-12) across all runs.
	 */
	private static int intensityWarn = 1, timeOverWarn = 4, timeEarly = 7, timeLate = 10;
	private SensorDataVo vo;

	/**
	 * Filled partly by warn(), which sets guide, and partly by updateUI(), which saves it
	 * afterwards.
	 */
	SportResultVo sVo;

	public static void execute(SensorDataVo vo) {
		ThreadPool.getDefaultThreadPool().execute(
				new RunnableForSaveSensorData(vo));
	}

	/**
	 * Copies of finished sections, written to the database once calculateAll has processed every
	 * reading.
	 */
	private List<SportSectionVo> sectionList = new ArrayList<SportSectionVo>();

	private SportSectionVo lessThan3METvo;
	private SportSectionVo moreThan3METvo;
	private SportSectionVo moreThan6METvo;
	private SportSectionVo effectSportvo;
	/**
	 * Energy cut-offs taken from body weight and rounded to one decimal. For weight 60 they are
	 * 2.0, 6.0 and 12.0.
	 */
	private float met1LimitEnergy, minLimitEnergy, maxLimitEnergy;
	/**
	 * Length of the current run of consecutive slots above minLimitEnergy; non-effective slots and
	 * time gaps set it back to zero.
	 */
	private int effectTimeSum = 0;
	private int intensityTimeSum = 0;
	private int energyTotle = 0;
	private int energyEffectTotle = 0;
	/**
	 * Energy of the current effective run that has not yet been added to energyEffectTotle,
	 * because the run is still shorter than EFFECT_SPORT_TAG slots.
	 */
	private int energyEffectTemp = 0;

	private RunnableForSaveSensorData(SensorDataVo vo) {
		this.vo = vo;

	}

	/**
	 * Builds the static advice map lazily; each warn() branch calls it only when the map is still
	 * null.
	 */
	private void setWarnMap() {
		warn = new HashMap<Integer, String>();
		warn.put(1, "活动的强度偏大，为了安全起见，请您注意放慢速度，运动对健康有好处，但安全是第一位的");
		warn.put(2, "您的运动强度偏大，请注意安全。运动不是越大越好，适宜运动才是最重要的。");
		warn.put(3, "运动锻炼时不要把手机放在裤兜里，因为这样会导致运动强度偏大。最标准的方式是将手机携带在腰间。运动时一定要注意安全。");
		warn.put(4, "有规律的运动有益健康。运动对健康益处的大小取决于运动量是否适宜。过量运动不利于健康，1次运动时间过长，超过1小时，可能会引起低血糖、肌体疲劳等副作用。建议采取分次运动的办法，适当缩短每次的运动时间，且每天的总运动时间最好不超过2小时。");
		warn.put(5, "运动虽然有许多的益处，但并不是说运动量越大越好，提倡适量运动，即运动消耗占总消耗的20-30%。适宜的总运动时间是1小时左右，建议您将每段运动适当调整，使总运动时间控制在合理范围。");
		warn.put(6, "长期运动量过大，会引起急性和慢性肌肉关节损伤，过量的运动负荷会使免疫功能下降。据国外一家保险公司对5000名运动员作了健康调查，他们的平均寿命比普通人短，且有些人40-50岁左右就患了冠心病。所以生命在于运动，运动在于适量、科学。");
		warn.put(7, "运动锻炼时间不宜太早，早晨是心脑血管病发病高峰时间，最后能避开这段时间，以免发生意外。");
		warn.put(8, "越来越多的研究结果表明，早上不是最佳的锻炼时间，特别是中老年。并且最好不要空腹运动，容易引起低血糖而导致意外事件发生。");
		warn.put(9, "请您注意运动时间的选择，避免因为运动时间不当引起的不良影响。不提倡清晨空腹运动，最好等到太阳出来后再去运动锻炼。");
		warn.put(10, "您的运动时间有点太晚了。晚上做些运动有好处，但是也不能太晚，最好不要超过晚上9点钟。");
		warn.put(11, "您的运动时间有点晚。晚上运动有好处，但是也不能太晚了，因为运动之后一段时间内，神经系统一般都会处于兴奋状态，从而影响睡眠。");
		warn.put(12, "您的运动时间有点晚。能坚持运动是值得表扬的事情，但也要注意把握好运动时间，争取在9点钟之前运动完毕。");

	}

	@Override
	public void run() {

		// Takes the first 120 buffer entries and caps anything above 127 so it fits a signed byte
		// before computing energy.
		byte[] secValue = new byte[120];
		for (int i = 0; i < 120; i++) {
			int val = vo.buffer.get(i);
			if (val > 127)
				val = 127;
			secValue[i] = (byte) (val);
		}
		vo.energy = SensorDataVo.getEnergy(secValue);
		// A reading with zero energy is neither saved nor summarised.
		if (vo.energy == 0)
			return;

		sVo = new SportResultVo();

		met1LimitEnergy = new BigDecimal(SensorDataVo.weight / 30.0).setScale(1,
				BigDecimal.ROUND_HALF_UP).floatValue();
		minLimitEnergy = new BigDecimal(SensorDataVo.weight / 10.0).setScale(1,
				BigDecimal.ROUND_HALF_UP).floatValue();
		maxLimitEnergy = new BigDecimal(SensorDataVo.weight / 5.0).setScale(1,
				BigDecimal.ROUND_HALF_UP).floatValue();

		vo.sTime = (int) AppUtil.getDateSecond(vo.createTime);
		// Rounds the time of day to the nearest 120-second slot, e.g. 3661 s gives 30.508, which
		// rounds to 31 and yields 3720.
		BigDecimal val = new BigDecimal(vo.sTime / 120.0);
		vo.sTime = val.setScale(0, BigDecimal.ROUND_HALF_UP).intValue() * 120;
		vo.cDate = Integer.parseInt(vo.getDate());
		// calculateAll treats the returned readings as being in ascending sTime order, since gaps
		// are measured by subtracting each slot from the one before it.
		List<SensorDataVo> list = SensorDAO.getInstance().save(vo);
		if (list != null) {
			if (list.size() > 0) {
				calculateAll(list);
			}
		}

	}

	private void calculateAll(List<SensorDataVo> list) {

		StringBuilder data = new StringBuilder();
		StringBuilder time = new StringBuilder();

		SensorDataVo cVo = null;
		int len = list.size();
		int oldTime = 0;
		for (int i = 0; i < len; i++) {
			cVo = list.get(i);
			if (i == 0) {
				// 补0
				oldTime = cVo.sTime;
				// Puts six zero slots (12 minutes) before the first reading so the graph starts at
				// zero. This is skipped when that would reach below midnight. For sTime 3600 the
				// zeros land at 2880 through 3480, and oldTime ends back at 3600.
				if (oldTime >= 720) {
					oldTime = oldTime - 720;
					for (int m = 0; m < 6; m++) {
						time.append(getTimeString(oldTime));
						time.append(",");
						data.append("0");
						data.append(",");
						oldTime = oldTime + 120;
					}
				}
				data.append(cVo.energy);
				data.append(",");
				time.append(getTimeString(oldTime));
				time.append(",");
				// The accumulators are created only at the first reading; count() depends on them
				// existing for every later one.
				createVos();
				energyTotle = energyTotle + cVo.energy;
				// Classifies the first reading like count() does, minus the flush and reset step.
				// Its energy stays in energyEffectTemp until the run reaches five slots.
				if (cVo.energy > minLimitEnergy) {
					energyEffectTemp += cVo.energy;
					effectTimeSum++;
					moreThan3METvo.startTime = cVo.sTime;
					moreThan3METvo.duration++;
					effectSportvo.startTime = cVo.sTime;
					effectSportvo.duration++;
					effectSportvo.sportEnergy += cVo.energy;
					if (cVo.energy > maxLimitEnergy) {
						intensityTimeSum++;
						moreThan6METvo.startTime = cVo.sTime;
						moreThan6METvo.duration++;
					}
				} else if (cVo.energy > met1LimitEnergy) {
					lessThan3METvo.startTime = cVo.sTime;
					lessThan3METvo.duration++;
				}

			} else if ((cVo.sTime - oldTime) > 120) {

				// Writes a zero slot for each missing 120-second step. For oldTime 3600 and sTime
				// 4080 that gives zeros at 3720, 3840 and 3960.
				while ((cVo.sTime - oldTime) > 120) {
					oldTime = oldTime + 120;
					data.append("0");
					data.append(",");
					time.append(getTimeString(oldTime));
					time.append(",");
				}
				oldTime = cVo.sTime;
				data.append(cVo.energy);
				data.append(",");
				time.append(getTimeString(oldTime));
				time.append(",");
				// A gap breaks the run, so count() first flushes and resets every open section.
				count(cVo, true);
			} else {
				oldTime = cVo.sTime;
				data.append(cVo.energy);
				data.append(",");
				time.append(getTimeString(oldTime));
				time.append(",");
				count(cVo, false);
			}

		}

		// 补0
		if ((oldTime + 720) <= 86400) {
			for (int i = 0; i < 6; i++) {
				oldTime = oldTime + 120;
				time.append(getTimeString(oldTime));
				time.append(",");
				data.append("0");
				data.append(",");
			}
		}

		// Flushes sections still open at the last reading; without this a run reaching the end of
		// the list would never be saved.
		addAll();

		// 保存运动片段
		SensorDAO.getInstance().saveSportSection(sectionList);

		// Both strings keep their final trailing comma.
		updateUI(data.substring(0, data.length()), time.substring(0,
				time.length()), list);

	}

	/**
	 * Converts seconds from midnight into zero-padded "HH:mm" and drops leftover seconds, e.g.
	 * 3725 gives "01:02".
	 */
	public static String getTimeString(int sencond) {

		int hh = sencond / 3600;
		int sec = sencond % 3600;
		int mm = sec / 60;
		StringBuilder hhmm = new StringBuilder();
		if (hh < 10)
			hhmm.append("0");
		hhmm.append(hh);
		hhmm.append(":");
		if (mm < 10)
			hhmm.append("0");
		hhmm.append(mm);
		return hhmm.toString();
	}

	/**
	 * lessThan3METvo and moreThan3METvo get intensities 1 and 3. getSportAnalysis later checks
	 * those values through the stored sections.
	 */
	private void createVos() {
		lessThan3METvo = new SportSectionVo(1);
		lessThan3METvo.setDate();
		lessThan3METvo.sportIntensity = 1;
		moreThan3METvo = new SportSectionVo(1);
		moreThan3METvo.setDate();
		moreThan3METvo.sportIntensity = 3;
		effectSportvo = new SportSectionVo(4);
		effectSportvo.setDate();
		moreThan6METvo = new SportSectionVo(2);
		moreThan6METvo.setDate();
	}

	/**
	 * Yields half-star steps: floor(2*energy/weight)/2, since the trailing *2/2 has no effect.
	 * Energy 150 at weight 60 gives 300/60 = 5, so 2.5.
	 */
	private float getStar(int energy) {
		return ((float) Math.floor((energy * 2) / (SensorDataVo.weight + 0.0)) / 2) * 2 / 2;
	}

	private void updateUI(String data, String time,
			List<SensorDataVo> list) {
		SportGraphVo sportGraphVo = new SportGraphVo();
		sportGraphVo.energy = energyTotle;
		sportGraphVo.data = data;
		sportGraphVo.time = time;
		// Half-star units as a whole count, i.e. twice what getStar returns. Effective energy 150
		// at weight 60 gives 5.
		sportGraphVo.stars = ((float) Math.floor((energyEffectTotle * 2)
				/ (SensorDataVo.weight + 0.0)) / 2) * 2;

		sportGraphVo.phone = UserDAO.getUserVo().phone; // 手机号

		sportGraphVo.sdate = vo.cDate; // 日期

		sportGraphVo.steps = (int) vo.tsteps; // 运动步数

		sportGraphVo.weight = SensorDataVo.weight;// 体重

		sportGraphVo.targetstars = SensorDataVo.targetStars;
		// Reads the graph fields set just above, so it has to come after them.
		sportGraphVo.excess = sportGraphVo.getExcess();

		sportGraphVo.msg = getSportAnalysis(vo.getDate());
		InteractiveDAO.getinstance().saveSportGraphVo(sportGraphVo);

		// Runs before sVo is saved so the guide text it sets is persisted. It uses the last
		// reading's creation time.
		warn(list.get(list.size() - 1).createTime.getTime());

		// A broadcast is sent when stars rises to a new even value or by at least 2. Going from 3
		// to 4 sends 4/2 + 20 = 22.
		boolean isNewStar1 = sportGraphVo.stars > vo.stars && (sportGraphVo.stars % 2) == 0;
		boolean isNewStar2 = (sportGraphVo.stars - vo.stars) >= 2 ? true : false;
		if (isNewStar1 || isNewStar2) {
			int vStar = (int) sportGraphVo.stars / 2 + 20;
			sendBroadcast(vStar);
		}

		// 星级更高需要刷新
		SportResultDAO.getVo().stars = (int) sportGraphVo.stars;

		sVo.energy = energyTotle;
		sVo.cdate = vo.cDate + "";
		sVo.stars = (int) sportGraphVo.stars;
		sVo.type = 0;
		sVo.vfile = 0;
		SportResultDAO.saveSportResultVo(sVo);

		// Above 16 half-star units, i.e. more than 8 full stars, an extra timer broadcast goes
		// out.
		if (sVo.stars > 16)
			ActionUtil.sendBroadcast(ActionUtil.ACTION_STAR_TIMER);
		ActionUtil.sendBroadcast(ActionUtil.ACTION_UPDATE_GRAPH);
		ActionUtil.sendBroadcast(ActionUtil.ACTION_UPDATE_PLUGIN);

		// Second summary record, for the sensor table; its effective-energy field takes
		// energyEffectTotle, and its count fields are left at zero.
		SportResultVo sportResultVo = new SportResultVo();
		sportResultVo.cdate = vo.cDate + "";
		sportResultVo.effectNumberTimes = 0;
		sportResultVo.energy = energyTotle;
		sportResultVo.effectSport_10min = energyEffectTotle;
		Log.e("有效运动", energyEffectTotle + "");
		sportResultVo.effectSport_20min = 0;
		sportResultVo.effectTimesSum = 0;
		sportResultVo.stars = sVo.stars;
		sportResultVo.totalStepCount = vo.tsteps;
		SensorDAO.getInstance().saveSportResult(sportResultVo);
	}

	/**
	 * Picks advice from the day's aggregate. If there are effective sections, it covers either the
	 * reported one or the list of problems. If there are none, it covers either the near-miss
	 * section or a greeting.
	 */
	private String getSportAnalysis(String date) {

		StringBuilder analysis = new StringBuilder();

		SportAnalysisVo analysisVo = SensorDAO.getInstance()
				.getSportAnalysisInfo(date);
		if (analysisVo.effectCount > 0) {
			analysis.append("您今天有");
			analysis.append(analysisVo.effectCount);
			analysis.append("段有效运动,");
			if (analysisVo.effectVo != null) {
				String[] time = getTimeString(analysisVo.effectVo.startTime)
						.split(":");
				analysis.append("从");
				analysis.append(time[0]);
				analysis.append("点");
				analysis.append(time[1]);
				analysis.append("分开始的运动,持续了");
				// Each section duration is counted in 120-second slots, so doubling gives minutes.
				analysis.append(analysisVo.effectVo.duration * 2);
				analysis.append("分钟,完成了");
				analysis.append(getStar(analysisVo.effectVo.sportEnergy));
				analysis.append("颗星,");
				// Doubled durations are always even, so the bands are up to 20, 22 to 28, and 30
				// or more minutes.
				if ((analysisVo.effectVo.duration * 2) <= 20) {
					analysis.append("这一段运动还行。");
					if (analysisVo.effectCount == 1)
						analysis.append("如果身体条件允许,持续时间再长一点就更好了,但不要超过60分钟。");
					else if (analysisVo.effectCount <= 3) {

						analysis.append("如果把");
						analysis.append(analysisVo.effectCount);
						analysis.append("段合在一起运动,在身体条件允许的情况下,效果会更好。");
					} else {

						analysis.append("运动次数减少一点,每次持续时间再长一点就更好了,但不要超过60分钟。");
					}
				} else if ((analysisVo.effectVo.duration * 2) <= 29) {
					analysis.append("这一段运动还可以。");
					if (analysisVo.effectCount == 1) {
						analysis.append("如果身体条件允许,持续时间再增加10~15分钟会更好了,但不要超过60分钟。");
					} else if (analysisVo.effectCount == 2) {
						analysis.append("如果把两段合在一起运动,在身体条件允许的情况下,效果会更好。");
					} else {
						analysis.append("运动次数虽然比较多,但每次的持续时间短了点,如果每天有一次持续时间长一点的运动会更好了,但不要超过60分钟。");
					}

				} else if ((analysisVo.effectVo.duration * 2) >= 30) {
					analysis.append("这一段运动比较好,从持续时间看,也很合理。只要身体条件允许,就保持");
					if (analysisVo.effectTimeTotal >= 60)
						analysis.append("下去吧。");
					else if (Integer.parseInt(UserDAO.getUserVo().age) > 60)
						analysis.append("每天有一段这样的运动吧。");
					else
						analysis.append("每天有一或两段这样的运动吧。");
				}
			} else {
				// 有问题

				int problemCount = 0;
				String earlyStr = null;
				StringBuilder bigIntensityStr = null;
				StringBuilder timeTooLongStr = null;
				String excessStr = null;
				String[] time;
				// 运动时间过早
				if (analysisVo.earlySportVo != null) {
					problemCount++;
					earlyStr = "运动时间过早。过早地运动,容易导致低血糖,发生危险,提请您注意,避免发生意外。";
				}
				// 运动强度
				if (analysisVo.bigIntensityVo != null) {
					problemCount++;
					bigIntensityStr = new StringBuilder();
					time = getTimeString(
							analysisVo.bigIntensityVo.startTime).split(":");
					bigIntensityStr.append("从");
					bigIntensityStr.append(time[0]);
					bigIntensityStr.append("点");
					bigIntensityStr.append(time[1]);
					bigIntensityStr.append("分开始的运动,持续了");
					bigIntensityStr
							.append(analysisVo.bigIntensityVo.duration * 2);
					bigIntensityStr
							.append("分钟,超过了6MET的安全线。运动强度过大,心脏负担加大,容易发生血液供氧不足,导致脂肪不完全氧化而产生乳酸,反而对健康不利,提请您注意。");
				}
				if (analysisVo.tooLongVo != null) {
					problemCount++;
					timeTooLongStr = new StringBuilder();
					time = getTimeString(analysisVo.tooLongVo.startTime)
							.split(":");
					timeTooLongStr.append("从");
					timeTooLongStr.append(time[0]);
					timeTooLongStr.append("点");
					timeTooLongStr.append(time[1]);
					timeTooLongStr.append("分开始的运动,持续了");
					timeTooLongStr.append(analysisVo.tooLongVo.duration * 2);
					timeTooLongStr
							.append("分钟,运动时间长了。运动时间过长,容易发生血液供氧不足,导致关节得不到足够的滋养而受伤,易对身体造成永久性伤害,提请您注意安全运动,一次运动不要超过60分钟。");
				}
				if (analysisVo.isExcess) {
					problemCount++;
					excessStr = "运动时间已经很长了。今天请别再运动了，运动时间过长,容易发生血液供氧不足，导致关节得不到足够的滋养而受伤,易对身体造成永久性伤害,提请您注意安全运动。";
				}

				// With one problem the text follows directly after "即". With several, the counter
				// is reset and reused to number them 第一, 第二 and so on, in a fixed order.
				analysis.append("但有");
				analysis.append(getChineseNum(problemCount));
				analysis.append("个问题：");
				if (problemCount == 1) {
					analysis.append("\n即");
					if (earlyStr != null)
						analysis.append(earlyStr);
					if (bigIntensityStr != null)
						analysis.append(bigIntensityStr);
					if (timeTooLongStr != null)
						analysis.append(timeTooLongStr);
					if (excessStr != null)
						analysis.append(excessStr);
				} else {
					problemCount = 0;
					if (earlyStr != null) {
						problemCount++;
						analysis.append("\n第");
						analysis.append(getChineseNum(problemCount));
						analysis.append(",");
						analysis.append(earlyStr);
					}
					if (bigIntensityStr != null) {
						problemCount++;
						analysis.append("\n第");
						analysis.append(getChineseNum(problemCount));
						analysis.append(",");
						analysis.append(bigIntensityStr);
					}
					if (timeTooLongStr != null) {
						problemCount++;
						analysis.append("\n第");
						analysis.append(getChineseNum(problemCount));
						analysis.append(",");
						analysis.append(timeTooLongStr);
					}
					if (excessStr != null) {
						problemCount++;
						analysis.append("\n第");
						analysis.append(getChineseNum(problemCount));
						analysis.append(",");
						analysis.append(excessStr);
					}
				}
			}

		} else {
			if (analysisVo.notEffectVo != null) {
				SportSectionVo notEffectVo = analysisVo.notEffectVo;
				String[] time = getTimeString(notEffectVo.startTime).split(":");

				analysis.append("从");
				analysis.append(time[0]);
				analysis.append("点");
				analysis.append(time[1]);
				analysis.append("分开始的运动,持续了");
				analysis.append(notEffectVo.duration * 2);
				analysis.append("分钟,");
				analysis.append("如果");
				// Intensity 1 with 5+ slots asks for more speed, intensity 3 under 5 slots asks
				// for more time, and intensity 1 under 5 asks for both. Intensity 3 with 5+ slots
				// gets no suggestion clause.
				if (notEffectVo.sportIntensity == 1
						&& notEffectVo.duration >= 5) {
					analysis.append("行走速度再快一点,");
				} else if (notEffectVo.sportIntensity == 3
						&& notEffectVo.duration < 5) {
					analysis.append("行走时间再长一点,");
				} else if (notEffectVo.sportIntensity == 1
						&& notEffectVo.duration < 5) {
					analysis.append("行走时间再长一点,速度再快一点,");
				}

				analysis.append("就可以达到一次有效运动了。");
			} else {
				// Uses the current clock hour, not the reading's time, to choose between the
				// morning greeting and the no-sport message.
				int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				if (h < 12) {
					analysis.append("新的一天开始了，祝福您今天好心情；如果身体还不错，争取今天好好运动一下，锻炼身体，舒展筋骨。");
				} else {
					analysis.append("您今天没有有效运动。");
				}
			}
		}

		return analysis.toString();

	}

	/**
	 * Covers 1 to 4 only, which matches the four possible problems; any other value returns an
	 * empty string.
	 */
	private String getChineseNum(int num) {
		String cNum = "";
		switch (num) {
		case 1:
			cNum = "一";
			break;
		case 2:
			cNum = "二";
			break;
		case 3:
			cNum = "三";
			break;
		case 4:
			cNum = "四";
			break;

		}
		return cNum;

	}

	/**
	 * Advances every accumulator by one slot. A run that ends is handed to its add* method, which
	 * keeps it only if long enough, and then the run is reset.
	 */
	private void count(SensorDataVo vo, boolean notContinuous) {

		if (notContinuous) {
			effectTimeSum = 0;
			intensityTimeSum = 0;
			energyEffectTemp = 0;
			addAll();
			effectSportvo.reset();
			moreThan3METvo.reset();
			moreThan6METvo.reset();
			lessThan3METvo.reset();
		}

		energyTotle = energyTotle + vo.energy;
		if (vo.energy > minLimitEnergy) {

			// An effective slot ends any low-intensity run.
			addLessThan3MET();
			lessThan3METvo.reset();
			energyEffectTemp += vo.energy;
			effectTimeSum++;
			// 有效运动
			if (effectSportvo.startTime == 0)
				effectSportvo.startTime = vo.sTime;
			effectSportvo.duration++;
			effectSportvo.sportEnergy += vo.energy;
			// 大于3MET

			if (moreThan3METvo.startTime == 0)
				moreThan3METvo.startTime = vo.sTime;
			moreThan3METvo.duration++;

			if (vo.energy > maxLimitEnergy) {
				// 运动强度太大,超过6MET

				intensityTimeSum++;
				if (moreThan6METvo.startTime == 0)
					moreThan6METvo.startTime = vo.sTime;
				moreThan6METvo.duration++;
			} else {
				addMoreThan6MET();
				moreThan6METvo.reset();
				intensityTimeSum = 0;
			}

		} else {

			// A non-effective slot drops the pending energy of a run shorter than five slots, so
			// that energy never reaches energyEffectTotle.
			energyEffectTemp = 0;
			addEffect();
			effectSportvo.reset();

			addMoreThan3MET();
			moreThan3METvo.reset();
			addMoreThan6MET();
			moreThan6METvo.reset();
			intensityTimeSum = 0;
			if (vo.energy > met1LimitEnergy) {
				// 大于1MET但不大于3MET
				if (lessThan3METvo.startTime == 0)
					lessThan3METvo.startTime = vo.sTime;
				lessThan3METvo.duration++;
			} else {
				// 小于1MET
				addLessThan3MET();
				lessThan3METvo.reset();
			}
			effectTimeSum = 0;
		}

		// Once a run reaches five slots its buffered energy is added, and after that each slot's
		// energy is added straight away. Five slots of 10 add 50 at the fifth, then 10 per slot.
		if (effectTimeSum >= EFFECT_SPORT_TAG) {
			energyEffectTotle += energyEffectTemp;
			energyEffectTemp = 0;
		}

	}

	private void addEffect() {
		// Keeps effective runs of at least 10 minutes and copies them so a later reset of the
		// accumulator leaves the stored entry unchanged.
		if (effectSportvo.duration >= EFFECT_SPORT_TAG) {
			SportSectionVo tVo = new SportSectionVo();
			tVo.duration = effectSportvo.duration;
			tVo.startTime = effectSportvo.startTime;
			tVo.sportEnergy = effectSportvo.sportEnergy;
			tVo.type = effectSportvo.type;
			sectionList.add(tVo);
		}

	}

	private void addMoreThan6MET() {
		if (moreThan6METvo.duration >= EFFECT_SPORT_TAG) {
			SportSectionVo tVo = new SportSectionVo();
			tVo.duration = moreThan6METvo.duration;
			tVo.type = moreThan6METvo.type;
			tVo.startTime = moreThan6METvo.startTime;
			sectionList.add(tVo);
		}

	}

	private void addMoreThan3MET() {

		// Keeps only near-miss runs of 3 or 4 slots; longer ones are already recorded by
		// addEffect.
		if (moreThan3METvo.duration >= NOTENOUGH_TAG
				&& moreThan3METvo.duration < EFFECT_SPORT_TAG) {
			SportSectionVo tVo = new SportSectionVo();
			tVo.duration = moreThan3METvo.duration;
			tVo.startTime = moreThan3METvo.startTime;
			tVo.type = moreThan3METvo.type;
			tVo.sportIntensity = moreThan3METvo.sportIntensity;
			sectionList.add(tVo);
		}

	}

	private void addLessThan3MET() {

		if (lessThan3METvo.duration >= NOTENOUGH_TAG) {
			SportSectionVo tVo = new SportSectionVo();
			tVo.duration = lessThan3METvo.duration;
			tVo.type = lessThan3METvo.type;
			tVo.startTime = lessThan3METvo.startTime;
			tVo.sportIntensity = lessThan3METvo.sportIntensity;
			sectionList.add(tVo);
		}

	}

	private void addAll() {
		addEffect();
		addMoreThan6MET();
		addMoreThan3MET();
		addLessThan3MET();
	}

	/**
	 * Reads the final run counters, so it only reacts when the last readings form a long enough
	 * run. Each triggered warning overwrites sVo.guide, so the last matching branch wins. All four
	 * branches pass guide type 9.
	 */
	private void warn(long createTime) {
		int type = 9;

		// 运动时间太长
		if (effectTimeSum >= TOO_LONG_TAG && (effectTimeSum % 5) == 0) {
			if (warn == null)
				setWarnMap();
			if (timeOverWarn > 6)
				timeOverWarn = 4;

			HealthGuideDAO.save(type, warn.get(timeOverWarn));
			sendBroadcast(timeOverWarn);
			sVo.guide = warn.get(timeOverWarn);
			AppUtil.sendStatusBarMsg(0, 0, sVo.guide, 0);
			timeOverWarn++;
		}

		// 锻炼时间太早
		if ((effectTimeSum > EFFECT_SPORT_TAG && (effectTimeSum % 5) == 0)) {

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(createTime);
			int month = c.get(Calendar.MONTH) + 1;
			int h = c.get(Calendar.HOUR_OF_DAY);
			boolean isSummer = false;
			// May to September counts as early before 06:00 and other months before 07:00. The
			// check runs at runs of 10, 15, 20 and so on slots.
			if (month >= 5 && month <= 9) {
				if (h < 6)
					isSummer = true;
			}

			if ((isSummer && h < 6)
					|| (((month > 0 && month < 5) || (month > 9 && month < 13)) && h < 7)) {
				if (warn == null)
					setWarnMap();
				if (timeEarly > 9)
					timeEarly = 7;

				HealthGuideDAO.save(type, warn.get(timeEarly));
				sendBroadcast(timeEarly);
				sVo.guide = warn.get(timeEarly);
				AppUtil.sendStatusBarMsg(0, 0, sVo.guide, 0);
				timeEarly++;
			}

		}

		// 运动时间太晚

		if (effectTimeSum > EFFECT_SPORT_TAG && (effectTimeSum % 5) == 0) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(createTime);
			// Warns from 22:00 on, rotating messages 10 to 12; this branch sends no hint
			// broadcast.
			if (c.get(Calendar.HOUR_OF_DAY) >= 22) {
				if (warn == null)
					setWarnMap();
				if (timeLate > 12)
					timeLate = 10;

				HealthGuideDAO.save(type, warn.get(timeLate));
				sVo.guide = warn.get(timeLate);
				AppUtil.sendStatusBarMsg(0, 0, sVo.guide, 0);
				timeLate++;
			}
		}

		// 运动强度太大

		if (intensityTimeSum >= EFFECT_SPORT_TAG && (intensityTimeSum % 5) == 0) {
			if (warn == null)
				setWarnMap();
			if (intensityWarn > 3)
				intensityWarn = 1;

			HealthGuideDAO.save(type, warn.get(intensityWarn));
			sendBroadcast(intensityWarn);
			sVo.guide = warn.get(intensityWarn);
			AppUtil.sendStatusBarMsg(0, 0, sVo.guide, 0);
			intensityWarn++;
		}

	}

	/**
	 * vfile is either a warning key or a star value of 20 or more, sent as the "type" extra.
	 * AppUtil.sleep(50) follows each send, so hints sent back to back are spaced apart.
	 */
	private void sendBroadcast(int vfile) {
		Intent intent = ActionUtil
				.getActionIntent(ActionUtil.ACTION_SPORT_HINT);
		intent.putExtra("type", vfile);
		AppUtil.ctx.sendBroadcast(intent);

		AppUtil.sleep(50);
	}

}
