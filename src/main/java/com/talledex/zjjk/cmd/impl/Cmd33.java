/*
 * Handles the reply to command 0x33 by reading advice sections from the server's JSON and storing
 * them locally; AppConfig.getProduct() decides which sections are read. execute builds one
 * instance, keeps the optional handler and passes the instance to CmdTemplate.runCmd.
 * recvTextOnBkExec then parses the reply, saves values through the DAOs and BaseDAO, sends
 * broadcasts and status-bar tips, and may start Cmd04 to fetch a media file. onUIExec does work
 * only on failure, sending a notice to the handler if one was given.
 */
package com.talledex.zjjk.cmd.impl;

import android.content.Intent;
import android.os.Message;

import com.talledex.zjjk.cmd.CmdConst;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.db.CommonInfoDao;
import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.db.InteractiveDAO;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.db.WeightDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.ThreadHandler;
import com.talledex.zjjk.vo.MealAnalysisVo;
import com.talledex.zjjk.vo.MediaVo;
import com.talledex.zjjk.vo.SportAdviceVo;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取常用信息
 */
public class Cmd33 extends DefaultCmdImpl {
	/**
	 * Rewritten by each sportadvice branch of recvTextOnBkExec; nothing outside that method reads
	 * it.
	 */
	private SportAdviceVo sVo;
	/**
	 * Set by each mediafile block from the reply; its localPath is chosen from fileType before
	 * Cmd04 gets it.
	 */
	private MediaVo mVo;
	/**
	 * Left null when execute gets no handler, and then onUIExec only logs failures.
	 */
	private ThreadHandler handler;

	public static void execute(ThreadHandler handler) {
		Cmd33 cmd = new Cmd33();
		if (handler != null) {
			cmd.handler = handler;
		}
		CmdTemplate.runCmd(CmdConst.CMD_0x33, "获取常用信息", cmd, true);
	}

	@Override
	public void recvTextOnBkExec(CmdResult result) throws Exception {
		if (result.isOk) {
			JSONObject jsonObj = result.jsonObj;
			try {
				// Each product reads its own set of sections. A product not listed reads none of
				// them, but it still reaches the mediafile block and the completion tag after the
				// switch.
				switch (AppConfig.getProduct()) {
				case SECRETARY:
				case HOUSEKEEPER:
				case BLOODSUGAR:
					if (jsonObj.has("eatadvice")) {
						MealAnalysisVo.praseJsonAndSaveIntake(jsonObj.getJSONObject("eatadvice"));
						Intent intent = new Intent(ActionUtil.getAction(ActionUtil.ACTION_MEAL));
						AppUtil.ctx.sendBroadcast(intent);
					}
					// 运动目标
					if (jsonObj.has("sportadvice")) {
						sVo = SportAdviceVo.parseJsonObj(jsonObj.getJSONObject("sportadvice"));
						CommonInfoDao.saveSportAcvice(sVo);
						// Long.parseLong throws on a non-numeric begindate, and the outer catch
						// then skips every later section and the completion tag.
						InteractiveDAO.getinstance().saveTargetStar(Long.parseLong(sVo.begindate), sVo.stars);
						// Only these three products also copy stars, times and sporttime into
						// saved params, each turned into a string by concatenation.
						BaseDAO.saveParam("sportStars", sVo.stars + "");
						BaseDAO.saveParam("sportTimes", sVo.times + "");
						BaseDAO.saveParam("sportTargetTime", sVo.sporttime + "");
						if (sVo.isHasNewTarget) {// 更新运动目标
							Intent intent = new Intent(ActionUtil.getAction(ActionUtil.ACTION_TARGET_CHANGED));
							intent.putExtra("stars", sVo.stars);
							AppUtil.ctx.sendBroadcast(intent);
							// 设置赚积分提示
							if (!sVo.msg.equals("") && !sVo.msg.equals("null")) {
								AppUtil.sendStatusBarMsg(0, 0, sVo.msg, 0);
								HealthGuideDAO.save(1, sVo.msg);
								AppUtil.sendMsgSwitchTab(0);
							}
						}
					}
					// 减重目标
					if (jsonObj.has("loseWeightadvice")) {
						JSONObject loseWeightJson = jsonObj.getJSONObject("loseWeightadvice");
						// getDouble and getString throw when a key is absent, which ends the whole
						// reply in the catch below.
						double eweight = loseWeightJson.getDouble("eweight");
						String weightMsg = loseWeightJson.getString("msg");
						double sweight = loseWeightJson.getDouble("sweight");
						BaseDAO.saveParam("eweight", eweight);
						BaseDAO.saveParam("sweight", sweight);
						BaseDAO.saveParam("weightMsg", weightMsg);
					}
					// 血糖目标
					if (jsonObj.has("bstarget")) {
						JSONObject bstargetJson = jsonObj.getJSONObject("bstarget");
						double glu = bstargetJson.getDouble("glu");
						double clu = bstargetJson.getDouble("clu");
						double hbalc = bstargetJson.getDouble("hbalc");
						BaseDAO.saveParam("glu", glu);
						BaseDAO.saveParam("clu", clu);
						BaseDAO.saveParam("hbalc", hbalc);
					}
					// 不良生活习惯
					if (jsonObj.has("badHabit")) {
						JSONArray badHabitJson = jsonObj.getJSONArray("badHabit");
						int len = badHabitJson.length();
						JSONObject obc;
						StringBuilder sb = new StringBuilder();
						// Each entry becomes "num,habit/". For example, entries {num 1, habit a}
						// and {num 2, habit b} give "1,a/2,b/", and an empty array saves an empty
						// string.
						for (int i = 0; i < len; i++) {
							obc = badHabitJson.getJSONObject(i);
							sb.append(obc.get("num") + ",");
							sb.append(obc.get("habit") + "/");
						}
						BaseDAO.saveParam("badHabit", sb.toString());
						ActionUtil.sendBroadcast(ActionUtil.ACTION_BAD_HABIT);
					}
					break;
				case SPORTSTAR:
					// 运动目标
					if (jsonObj.has("sportadvice")) {
						sVo = SportAdviceVo.parseJsonObj(jsonObj.getJSONObject("sportadvice"));
						CommonInfoDao.saveSportAcvice(sVo);
						InteractiveDAO.getinstance().saveTargetStar(Long.parseLong(sVo.begindate), sVo.stars);
						// SPORTSTAR reads only the sport section and saves no sport params into
						// BaseDAO.
						if (sVo.isHasNewTarget) {// 更新运动目标
							Intent intent = new Intent(ActionUtil.getAction(ActionUtil.ACTION_TARGET_CHANGED));
							intent.putExtra("stars", sVo.stars);
							AppUtil.ctx.sendBroadcast(intent);
							// 设置赚积分提示
							if (!sVo.msg.equals("") && !sVo.msg.equals("null")) {
								AppUtil.sendStatusBarMsg(0, 0, sVo.msg, 0);
								HealthGuideDAO.save(1, sVo.msg);
								AppUtil.sendMsgSwitchTab(0);
							}
						}
					}
					break;
				case SUBHEALTH:
					if (jsonObj.has("eatadvice")) {
						JSONObject eatJson = jsonObj.getJSONObject("eatadvice");
						MealAnalysisVo.praseJsonAndSaveIntake(eatJson);
						// get throws if msg is missing. Because the intake was already saved one
						// line earlier, the meal broadcast and the WeightDAO save are then
						// skipped. Unlike the sport tip, there is no check for the text "null"
						// here.
						String msg = eatJson.get("msg").toString();
						// 设置赚积分提示
						if (!msg.equals("")) {
							AppUtil.sendStatusBarMsg(0, 0, msg, 0);
							HealthGuideDAO.save(1, msg);
							AppUtil.sendMsgSwitchTab(0);
						}
						Intent intent = new Intent(ActionUtil.getAction(ActionUtil.ACTION_MEAL));
						AppUtil.ctx.sendBroadcast(intent);
						WeightDAO.getinstance().praseEatJsonAndSaveIntake(eatJson);
					}
					// 运动目标
					if (jsonObj.has("sportadvice")) {
						sVo = SportAdviceVo.parseJsonObj(jsonObj.getJSONObject("sportadvice"));
						CommonInfoDao.saveSportAcvice(sVo);
						InteractiveDAO.getinstance().saveTargetStar(Long.parseLong(sVo.begindate), sVo.stars);
						if (sVo.isHasNewTarget) {// 更新运动目标
							Intent intent = new Intent(ActionUtil.getAction(ActionUtil.ACTION_TARGET_CHANGED));
							intent.putExtra("stars", sVo.stars);
							AppUtil.ctx.sendBroadcast(intent);
							// 设置赚积分提示
							if (!sVo.msg.equals("") && !sVo.msg.equals("null")) {
								AppUtil.sendStatusBarMsg(0, 0, sVo.msg, 0);
								HealthGuideDAO.save(1, sVo.msg);
								AppUtil.sendMsgSwitchTab(0);
							}
						}
					}
					break;
				case WEIGHT:
					if (jsonObj.has("eatadvice")) {
						JSONObject eatJson = jsonObj.getJSONObject("eatadvice");
						MealAnalysisVo.praseJsonAndSaveIntake(eatJson);
						String msg = eatJson.get("msg").toString();
						// 设置赚积分提示
						if (!msg.equals("")) {
							AppUtil.sendStatusBarMsg(0, 0, msg, 0);
							HealthGuideDAO.save(1, msg);
							AppUtil.sendMsgSwitchTab(0);
						}
						Intent intent = new Intent(ActionUtil.getAction(ActionUtil.ACTION_MEAL));
						AppUtil.ctx.sendBroadcast(intent);
						WeightDAO.getinstance().praseEatJsonAndSaveIntake(eatJson);
					}
					// 运动目标
					if (jsonObj.has("sportadvice")) {
						// WEIGHT reads sportadvice twice. First it goes raw through
						// WeightDAO.saveSport with its own tip, then it is parsed as a
						// SportAdviceVo below, whose target broadcast posts no tip.
						JSONObject sportJson = jsonObj.getJSONObject("sportadvice");
						WeightDAO.getinstance().saveSport(sportJson);
						String msg = sportJson.get("msg").toString();
						// 设置赚积分提示
						if (!msg.equals("")) {
							AppUtil.sendStatusBarMsg(0, 0, msg, 0);
							HealthGuideDAO.save(1, msg);
							AppUtil.sendMsgSwitchTab(0);
						}
					}
					if (jsonObj.has("sportadvice")) {
						sVo = SportAdviceVo.parseJsonObj(jsonObj.getJSONObject("sportadvice"));
						CommonInfoDao.saveSportAcvice(sVo);
						InteractiveDAO.getinstance().saveTargetStar(Long.parseLong(sVo.begindate), sVo.stars);
						if (sVo.isHasNewTarget) {// 更新运动目标
							Intent intent = new Intent(ActionUtil.getAction(ActionUtil.ACTION_TARGET_CHANGED));
							intent.putExtra("stars", sVo.stars);
							AppUtil.ctx.sendBroadcast(intent);
						}
						// 多媒体
						if (jsonObj.has("mediafile")) {
							mVo = MediaVo.parseJsonObj(jsonObj.getJSONObject("mediafile"));
							if (mVo.fileType.equals("pic")) {
								mVo.localPath = AppUtil.IMAGE_PATH;
							} else if (mVo.fileType.equals("mp3")) {
								mVo.localPath = AppUtil.MP3_PATH;
							} else {
								mVo.localPath = AppUtil.VIDEO_PATH;
							}
							if (mVo.action.equals("override")) {
								// 下载文件
								Cmd04.execute(mVo);
							} else {
								File f = new File(mVo.localPath, mVo.filename);
								if (!f.exists()) {
									// 下载文件
									Cmd04.execute(mVo);
								} else {
									// 记录文件名
									if (mVo.filename.length() > 2)
										BaseDAO.saveCommonString(mVo.filename, mVo.filename.substring(0, 2));
								}
							}
						}
					}
					if (jsonObj.has("loseWeightadvice")) {
						JSONObject loseWightJson = jsonObj.getJSONObject("loseWeightadvice");
						WeightDAO.getinstance().praseJsonAndSaveIntake(loseWightJson);
						String msg = loseWightJson.get("msg").toString();
						if (!msg.equals("")) {
							AppUtil.sendStatusBarMsg(0, 0, msg, 0);
							HealthGuideDAO.save(1, msg);
							AppUtil.sendMsgSwitchTab(0);
						}
					}
					if (jsonObj.has("habitHint")) {
						JSONObject habitHintJson = jsonObj.getJSONObject("habitHint");
						WeightDAO.getinstance().saveSportHabitHint(habitHintJson);
					}
					break;
				default:
					break;
				}
				// The folder is picked from fileType: "pic" goes to IMAGE_PATH, "mp3" to MP3_PATH,
				// and anything else to VIDEO_PATH. Action "override" always starts Cmd04; any
				// other action starts Cmd04 only when the file is absent from that folder.
				if (jsonObj.has("mediafile")) {
					mVo = MediaVo.parseJsonObj(jsonObj.getJSONObject("mediafile"));
					if (mVo.fileType.equals("pic")) {
						mVo.localPath = AppUtil.IMAGE_PATH;
					} else if (mVo.fileType.equals("mp3")) {
						mVo.localPath = AppUtil.MP3_PATH;
					} else {
						mVo.localPath = AppUtil.VIDEO_PATH;
					}
					if (mVo.action.equals("override")) {
						// 下载文件
						Cmd04.execute(mVo);
					} else {
						// When the file exists and its name is longer than two characters,
						// saveCommonString gets the name and its first two characters, so
						// "ab1.jpg" is stored with "ab".
						File f = new File(mVo.localPath, mVo.filename);
						if (!f.exists()) {
							// 下载文件
							Cmd04.execute(mVo);
						} else {
							// 记录文件名
							if (mVo.filename.length() > 2)
								BaseDAO.saveCommonString(mVo.filename, mVo.filename.substring(0, 2));
						}
					}
				}
				// Reached only when no section threw, so a failed parse leaves the isGetCommonInfo
				// tag unset.
				AppConfig.setCompleteTag("isGetCommonInfo");
			} catch (Exception e) {
				// Any exception, including a missing or mistyped JSON key, is logged with a fixed
				// text and not rethrown.
				LogDAO.getInstance().save("33", "cmd33获取返回信息出错");
			}
		} else {
			// A failed reply is logged only when IS_WRITE_LOG is set.
			if (AppUtil.IS_WRITE_LOG)
				LogDAO.getInstance().save("33", result.msg);
		}
	}

	@Override
	public void onUIExec(CmdResult result) {
		// Success needs no UI work here. On failure the handler, if any, gets a message with what
		// set to 1 and a bundle built by AppUtil.getStringAsABundle from the notice text and
		// "message".
		if (!result.isOk) {
			if (AppUtil.IS_WRITE_LOG)
				LogDAO.getInstance().save("33", result.msg);
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.setData(AppUtil.getStringAsABundle("目标获取不成功，稍候自动获取，请您继续其他操作!", "message"));
				handler.sendMessage(msg);
			}
		}
	}
}
