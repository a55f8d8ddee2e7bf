/*
 * Fills one warehouse card per IOTInfoBean: the warehouse name, up to two smoke sensor names, up
 * to two webcam panels, up to six temperature and humidity panels, and the fan, door and smart
 * socket states. BaseQuickAdapter reuses row views, so each convert call either fills or hides
 * every view group on the card; one left untouched would still show the previous warehouse. The
 * smoke sensor list size caps how many climate panels appear, and the climate list supplies their
 * readings. Readings are formatted by IOTUtils.onePointFromZero and compared with their thresholds
 * to decide the warning icons.
 */
package com.evlazo.ifcy.adapter.iot;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evlazo.ifcy.R;
import com.evlazo.ifcy.entity.iot.resp.IOTInfoBean;
import com.evlazo.ifcy.utils.BeanUtil;
import com.evlazo.ifcy.utils.iot.IOTUtils;

import java.util.List;

/**
 * Holds no state of its own: the layout id and list go straight to BaseQuickAdapter, which calls
 * convert for each row it binds, so the layout must contain every view id used below.
 */
public class IOTRVAdapter extends BaseQuickAdapter<IOTInfoBean, BaseViewHolder> {

    public IOTRVAdapter(int layoutResId, @Nullable List<IOTInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IOTInfoBean item) {
        helper.setText(R.id.tvStoreName,item.getWare_house_name());
        // The first two smoke sensors and webcams are shown. A missing sensor leaves its name
        // empty, and a missing webcam hides its monitor, so it cannot be tapped.
        List<IOTInfoBean.SmokeSensor> sensorList = item.getSmoke_sensor_list();
        // These counts guard each get(index) below, so a list that isListEmpty reports as empty
        // counts as zero and no index is read from it.
        int sensors = BeanUtil.isListEmpty(sensorList) ? 0 : sensorList.size();
        int webcams = BeanUtil.isListEmpty(item.getWebcam_list()) ? 0 : item.getWebcam_list().size();
        int temAndHums = BeanUtil.isListEmpty(item.getTem_and_hum_sensor_list()) ? 0 : item.getTem_and_hum_sensor_list().size();
        helper.setText(R.id.tvSmoke1,sensors > 0 ? sensorList.get(0).getDevice_name() : "");
        helper.setText(R.id.tvSmoke2,sensors > 1 ? item.getSmoke_sensor_list().get(1).getDevice_name() : "");
        // BaseViewHolder.setVisible uses INVISIBLE when false, so a hidden monitor still keeps its
        // space, while setGone removes a view from the layout. Example: one webcam gives webcams =
        // 1, so rlMonitor1 shows the first name and rlMonitor2 stays invisible with empty text.
        helper.setVisible(R.id.rlMonitor1,webcams > 0);
        helper.setText(R.id.tvMonitor1,webcams > 0 ? item.getWebcam_list().get(0).getDevice_name() : "");
        helper.setVisible(R.id.rlMonitor2,webcams > 1);
        helper.setText(R.id.tvMonitor2,webcams > 1 ? item.getWebcam_list().get(1).getDevice_name() : "");

        // The smoke sensor list decides how many temperature and humidity panels show. Panel n is
        // shown only when that list has more than n-1 entries and the temperature and humidity
        // list has an entry n.
        if (!BeanUtil.isListEmpty(item.getSmoke_sensor_list())){
            // The outer check already ensures at least one smoke sensor, so panel 1 depends only
            // on the climate list; a null first entry is treated the same as a missing one.
            if(temAndHums > 0 && item.getTem_and_hum_sensor_list().get(0) != null){
                IOTInfoBean.TemAndHumSensor temAndHumSensor =  item.getTem_and_hum_sensor_list().get(0);
                helper.setVisible(R.id.llTemAndHum1,true);
                // The temperature line is written into tvHumidity1 and the humidity line into
                // tvTemperature1, and panels 2 to 6 use the same pairing, so any change to these
                // ids must keep the two in step with the layout.
                helper.setText(R.id.tvHumidity1,"温度1："+IOTUtils.onePointFromZero(temAndHumSensor.getRecently_temp())+"℃");
                // Humidity is scaled by 100 as a fraction, so 0.653 shows as 65.3 when rounded to
                // one place. A null recently_hum shows as "--".
                helper.setText(R.id.tvTemperature1,"湿度1："+IOTUtils.onePointFromZero(temAndHumSensor.getRecently_hum() == null ? null : temAndHumSensor.getRecently_hum() * 100)+"%");
                // The warning icon shows when the latest temperature reaches or passes its
                // threshold: 30 against 30 shows it, 29.9 against 30 does not. A null on either
                // side sets the icon to INVISIBLE, so it keeps its space.
                if(temAndHumSensor.getRecently_temp() != null && temAndHumSensor.getThreshold_temp() != null){
                    helper.setVisible(R.id.ivTemperature1,temAndHumSensor.getRecently_temp() >= temAndHumSensor.getThreshold_temp());
                }else {
                    helper.setVisible(R.id.ivTemperature1,false);
                }

                if(temAndHumSensor.getRecently_hum() != null && temAndHumSensor.getThreshold_hum() != null){
                    // Humidity is compared before the ×100 used for display, so the raw reading
                    // 0.653 is checked against the threshold as stored, not against the shown
                    // 65.3.
                    helper.setVisible(R.id.ivHumidity1,temAndHumSensor.getRecently_hum() >= temAndHumSensor.getThreshold_hum());
                }else {
                    helper.setVisible(R.id.ivHumidity1,false);
                }
            }else {
                // A missing or null first entry hides the whole panel. Its text and icons keep
                // whatever was last bound, but they are not visible.
                helper.setGone(R.id.llTemAndHum1,true);
            }

            // Panels 2 to 6 repeat panel 1 with index n-1. Example: 3 smoke sensors and 5 climate
            // entries show panels 1 to 3, and panels 4 and 5 are hidden even though their readings
            // exist.
            if(item.getSmoke_sensor_list().size() > 1){
                if(temAndHums > 1 && item.getTem_and_hum_sensor_list().get(1) != null){
                    IOTInfoBean.TemAndHumSensor temAndHumSensor =  item.getTem_and_hum_sensor_list().get(1);
                    helper.setVisible(R.id.llTemAndHum2,true);
                    helper.setText(R.id.tvHumidity2,"温度2："+IOTUtils.onePointFromZero(temAndHumSensor.getRecently_temp())+"℃");
                    helper.setText(R.id.tvTemperature2,"湿度2："+IOTUtils.onePointFromZero(temAndHumSensor.getRecently_hum() == null ? null : temAndHumSensor.getRecently_hum() * 100)+"%");

                    if(temAndHumSensor.getRecently_temp() != null && temAndHumSensor.getThreshold_temp() != null){
                        helper.setVisible(R.id.ivTemperature2,temAndHumSensor.getRecently_temp() >= temAndHumSensor.getThreshold_temp());
                    }else {
                        helper.setVisible(R.id.ivTemperature2,false);
                    }

                    if(temAndHumSensor.getRecently_hum() != null && temAndHumSensor.getThreshold_hum() != null){
                        helper.setVisible(R.id.ivHumidity2,temAndHumSensor.getRecently_hum() >= temAndHumSensor.getThreshold_hum());
                    }else {
                        helper.setVisible(R.id.ivHumidity2,false);
                    }
                }else {
                    helper.setGone(R.id.llTemAndHum2,true);
                }
            }else {
                // With a single smoke sensor, panel 2 is hidden whatever the climate list holds.
                helper.setGone(R.id.llTemAndHum2,true);
            }

            if(item.getSmoke_sensor_list().size() > 2){
                if(temAndHums > 2 && item.getTem_and_hum_sensor_list().get(2) != null){
                    IOTInfoBean.TemAndHumSensor temAndHumSensor =  item.getTem_and_hum_sensor_list().get(2);
                    helper.setVisible(R.id.llTemAndHum3,true);
                    helper.setText(R.id.tvHumidity3,"温度3："+IOTUtils.onePointFromZero(temAndHumSensor.getRecently_temp())+"℃");
                    helper.setText(R.id.tvTemperature3,"湿度3："+IOTUtils.onePointFromZero(temAndHumSensor.getRecently_hum() == null ? null : temAndHumSensor.getRecently_hum() * 100)+"%");
                    if(temAndHumSensor.getRecently_temp() != null && temAndHumSensor.getThreshold_temp() != null){
                        helper.setVisible(R.id.ivTemperature3,temAndHumSensor.getRecently_temp() >= temAndHumSensor.getThreshold_temp());
                    }else {
                        helper.setVisible(R.id.ivTemperature3,false);
                    }

                    if(temAndHumSensor.getRecently_hum() != null && temAndHumSensor.getThreshold_hum() != null){
                        helper.setVisible(R.id.ivHumidity3,temAndHumSensor.getRecently_hum() >= temAndHumSensor.getThreshold_hum());
                    }else {
                        helper.setVisible(R.id.ivHumidity3,false);
                    }
                }else {
                    helper.setGone(R.id.llTemAndHum3,true);
                }
            }else {
                helper.setGone(R.id.llTemAndHum3,true);
            }

            if(item.getSmoke_sensor_list().size() > 3){
                if(temAndHums > 3 && item.getTem_and_hum_sensor_list().get(3) != null){
                    IOTInfoBean.TemAndHumSensor temAndHumSensor =  item.getTem_and_hum_sensor_list().get(3);
                    helper.setVisible(R.id.llTemAndHum4,true);
                    helper.setText(R.id.tvHumidity4,"温度4："+IOTUtils.onePointFromZero(temAndHumSensor.getRecently_temp())+"℃");
                    helper.setText(R.id.tvTemperature4,"湿度4："+IOTUtils.onePointFromZero(temAndHumSensor.getRecently_hum() == null ? null : temAndHumSensor.getRecently_hum() * 100)+"%");

                    if(temAndHumSensor.getRecently_temp() != null && temAndHumSensor.getThreshold_temp() != null){
                        helper.setVisible(R.id.ivTemperature4,temAndHumSensor.getRecently_temp() >= temAndHumSensor.getThreshold_temp());
                    }else {
                        helper.setVisible(R.id.ivTemperature4,false);
                    }

                    if(temAndHumSensor.getRecently_hum() != null && temAndHumSensor.getThreshold_hum() != null){
                        helper.setVisible(R.id.ivHumidity4,temAndHumSensor.getRecently_hum() >= temAndHumSensor.getThreshold_hum());
                    }else {
                        helper.setVisible(R.id.ivHumidity4,false);
                    }
                }else {
                    helper.setGone(R.id.llTemAndHum4,true);
                }
            }else {
                helper.setGone(R.id.llTemAndHum4,true);
            }

            if(item.getSmoke_sensor_list().size() > 4){
                if(temAndHums > 4 && item.getTem_and_hum_sensor_list().get(4) != null){
                    IOTInfoBean.TemAndHumSensor temAndHumSensor =  item.getTem_and_hum_sensor_list().get(4);
                    helper.setVisible(R.id.llTemAndHum5,true);
                    helper.setText(R.id.tvHumidity5,"温度5："+IOTUtils.onePointFromZero(temAndHumSensor.getRecently_temp())+"℃");
                    helper.setText(R.id.tvTemperature5,"湿度5："+IOTUtils.onePointFromZero(temAndHumSensor.getRecently_hum() == null ? null : temAndHumSensor.getRecently_hum() * 100)+"%");
                    if(temAndHumSensor.getRecently_temp() != null && temAndHumSensor.getThreshold_temp() != null){
                        helper.setVisible(R.id.ivTemperature5,temAndHumSensor.getRecently_temp() >= temAndHumSensor.getThreshold_temp());
                    }else {
                        helper.setVisible(R.id.ivTemperature5,false);
                    }

                    if(temAndHumSensor.getRecently_hum() != null && temAndHumSensor.getThreshold_hum() != null){
                        helper.setVisible(R.id.ivHumidity5,temAndHumSensor.getRecently_hum() >= temAndHumSensor.getThreshold_hum());
                    }else {
                        helper.setVisible(R.id.ivHumidity5,false);
                    }
                }else {
                    helper.setGone(R.id.llTemAndHum5,true);
                }
            }else {
                helper.setGone(R.id.llTemAndHum5,true);
            }

            // Panel 6 is the last one, so climate entries from index 6 onward are never shown.
            if(item.getSmoke_sensor_list().size() > 5){
                if(temAndHums > 5 && item.getTem_and_hum_sensor_list().get(5) != null){
                    IOTInfoBean.TemAndHumSensor temAndHumSensor =  item.getTem_and_hum_sensor_list().get(5);
                    helper.setVisible(R.id.llTemAndHum6,true);
                    helper.setText(R.id.tvHumidity6,"温度6："+IOTUtils.onePointFromZero(temAndHumSensor.getRecently_temp())+"℃");
                    helper.setText(R.id.tvTemperature6,"湿度6："+IOTUtils.onePointFromZero(temAndHumSensor.getRecently_hum() == null ? null : temAndHumSensor.getRecently_hum() * 100)+"%");

                    if(temAndHumSensor.getRecently_temp() != null && temAndHumSensor.getThreshold_temp() != null){
                        helper.setVisible(R.id.ivTemperature6,temAndHumSensor.getRecently_temp() >= temAndHumSensor.getThreshold_temp());
                    }else {
                        helper.setVisible(R.id.ivTemperature6,false);
                    }

                    if(temAndHumSensor.getRecently_hum() != null && temAndHumSensor.getThreshold_hum() != null){
                        helper.setVisible(R.id.ivHumidity6,temAndHumSensor.getRecently_hum() >= temAndHumSensor.getThreshold_hum());
                    }else {
                        helper.setVisible(R.id.ivHumidity6,false);
                    }
                }else {
                    helper.setGone(R.id.llTemAndHum6,true);
                }
            }else {
                helper.setGone(R.id.llTemAndHum6,true);
            }
        }else {
            // An empty smoke sensor list hides all six panels, even when the climate list has
            // readings.
            helper.setGone(R.id.llTemAndHum1,true);
            helper.setGone(R.id.llTemAndHum2,true);
            helper.setGone(R.id.llTemAndHum3,true);
            helper.setGone(R.id.llTemAndHum4,true);
            helper.setGone(R.id.llTemAndHum5,true);
            helper.setGone(R.id.llTemAndHum6,true);
        }

        // A fan or door state that is not reported (null) is shown as closed.
        if (Boolean.TRUE.equals(item.getFan_status())){
            helper.setText(R.id.tvWindStatus,"风机状态开");
            // The fan icon is shown only when the fan is on; the closed branch uses setGone, so
            // the icon then takes no space.
            helper.setVisible(R.id.ivWindStatus,true);
        }else {
            helper.setText(R.id.tvWindStatus,"风机状态关");
            helper.setGone(R.id.ivWindStatus,true);
        }
        // The door follows the same rule as the fan: only an explicit TRUE counts as open, and a
        // closed door removes its icon from the layout.
        if (Boolean.TRUE.equals(item.getDoor_status())){
            helper.setText(R.id.tvGateStatus,"仓库大门状态开");
            helper.setVisible(R.id.ivGateStatus,true);
        }else {
            helper.setText(R.id.tvGateStatus,"仓库大门状态关");
            helper.setGone(R.id.ivGateStatus,true);
        }
        // A missing smart socket, or one with no reported state, is shown the same way as a
        // powered-off one.
        if(item.getSmart_socket() != null){
            // Logs at error level each time a card with a socket is bound, and the value printed
            // may be null.
            Log.e("断路器","断路器状态："+item.getSmart_socket().getIs_open());
            // Each branch sets both the text and the image, so a reused card never keeps the
            // previous warehouse's socket state.
            if (Boolean.TRUE.equals(item.getSmart_socket().getIs_open())){
                helper.setText(R.id.tvController,"通电状态");
                helper.setImageResource(R.id.ivController,R.drawable.device_open);
            }else {
                helper.setText(R.id.tvController,"断电状态");
                helper.setImageResource(R.id.ivController,R.drawable.device_close);
            }
        }else {
            // Also logged at error level, each time a card without a socket is bound.
            Log.e("断路器","断路器状态：空！！！！");
            helper.setText(R.id.tvController,"断电状态");
            helper.setImageResource(R.id.ivController,R.drawable.device_close);
        }
    }
}
