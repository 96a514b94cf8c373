# Application description read by ApplicationDescriptionRegistrator.getAppDescriptor("WebShop")
application: WebShop
user: dataplay
components:
  - name: Database
    minInstances: 1
    maxInstances: 1
    incomingPorts:
      - name: DatabasePort
        number: 3306
    lifecycleActions:
      install: sudo apt-get -y install mariadb-server
      start: sudo systemctl start mariadb
  - name: WebServer
    incomingPorts:
      - name: HttpPort
        number: 80
    outgoingPorts:
      - name: DatabaseConnection
        componentName: Database
        portName: DatabasePort
        mandatory: true
        script: sudo /opt/webshop/update-database.sh
    lifecycleActions:
      install: sudo apt-get -y install nginx
      start: sudo systemctl start nginx
    sensors:
      - metricName: cpu_usage
        className: CpuUsageSensor
        isVmSensor: true
        isPush: false
        scheduleTimeUnit: SECONDS
        scheduleInterval: 10
